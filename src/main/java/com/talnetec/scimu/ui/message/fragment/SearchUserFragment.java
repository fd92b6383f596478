package com.talnetec.scimu.ui.message.fragment;

/**
 * 通讯录中搜索用户的页面，与节点页同在通讯录的页面栈中
 */
public class SearchUserFragment extends NodeFragment {
}
