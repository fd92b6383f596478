package com.talnetec.scimu.util.audio;

import com.talnetec.scimu.model.TypeData;

/**
 * 语音消息
 */
public class ZYAudio extends TypeData {

    private static final long serialVersionUID = 1L;

}
