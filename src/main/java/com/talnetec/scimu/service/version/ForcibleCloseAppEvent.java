package com.talnetec.scimu.service.version;

/**
 * 强制更新被拒绝时，关闭应用
 */
public class ForcibleCloseAppEvent {
}
