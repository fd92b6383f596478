package com.misarel.safekb;

public final class R {
    public static final class color {
        public static final int misarel_kb_color_default=0x7f0800c9;
        public static final int misarel_kb_color_title_btn=0x7f0800ca;
    }
    public static final class drawable {
        /** Key 背景 默认风格*/
        public static final int misarel_kb_draw_key_bg_shift=0x7f02006f;
        public static final int misarel_kb_draw_key_ic_del=0x7f020070;
        public static final int misarel_kb_draw_key_ic_shift=0x7f020071;
        public static final int misarel_kb_draw_key_skin0_bg0=0x7f020072;
        public static final int misarel_kb_draw_key_skin0_bg1=0x7f020073;
        public static final int misarel_kb_draw_key_skin0_bg2=0x7f020074;
        public static final int misarel_kb_img_bg_pop_center=0x7f020075;
        public static final int misarel_kb_img_bg_pop_left=0x7f020076;
        public static final int misarel_kb_img_bg_pop_right=0x7f020077;
        public static final int misarel_kb_img_key_del_normal=0x7f020078;
        /** Del */
        public static final int misarel_kb_img_key_del_pressed=0x7f020079;
        /** 切换大小写 */
        public static final int misarel_kb_img_key_shift_checked=0x7f02007a;
        public static final int misarel_kb_img_key_shift_normal=0x7f02007b;
        /** 默认Key 背景 */
        public static final int misarel_kb_img_key_skin0_bg0=0x7f02007c;
        public static final int misarel_kb_img_key_skin0_bg1=0x7f02007d;
        public static final int misarel_kb_img_key_skin0_bg2=0x7f02007e;
    }
    public static final class id {
        public static final int misarel_kb_id_dialog_frame=0x7f0c0301;
        public static final int misarel_kb_id_dialog_hide=0x7f0c0300;
        public static final int misarel_kb_id_dialog_title=0x7f0c02ff;
        public static final int misarel_kb_id_group_1=0x7f0c0302;
        public static final int misarel_kb_id_group_2=0x7f0c0303;
        public static final int misarel_kb_id_group_3=0x7f0c0304;
        public static final int misarel_kb_id_group_4=0x7f0c0307;
        public static final int misarel_kb_id_key_delete=0x7f0c0306;
        public static final int misarel_kb_id_key_switch_kb_letter=0x7f0c030a;
        public static final int misarel_kb_id_key_switch_kb_num=0x7f0c0308;
        public static final int misarel_kb_id_key_switch_kb_sign=0x7f0c0309;
        public static final int misarel_kb_id_key_switch_shift=0x7f0c0305;
    }
    public static final class layout {
        /**  layout文件 
*/
        public static final int misarel_kb_layout_dialog=0x7f0300d6;
        /** 字母键盘 */
        public static final int misarel_kb_layout_letter=0x7f0300d7;
        /** 数字键盘 */
        public static final int misarel_kb_layout_num=0x7f0300d8;
        /** 符号键盘 */
        public static final int misarel_kb_layout_sign=0x7f0300d9;
    }
    public static final class raw {
        public static final int misarel_kb_voice_key_press=0x7f060000;
    }
    public static final class style {
        /** style文件 
*/
        public static final int MisarelInputMethod=0x7f070000;
        public static final int misarel_kb_style_key_skin0=0x7f070001;
        public static final int misarel_kb_style_key_skin0_del=0x7f070002;
        public static final int misarel_kb_style_key_skin0_s0=0x7f070003;
        public static final int misarel_kb_style_key_skin0_s1=0x7f070004;
        public static final int misarel_kb_style_key_skin1=0x7f070005;
        public static final int misarel_kb_style_key_skin1_del=0x7f070006;
        public static final int misarel_kb_style_key_skin1_s0=0x7f070007;
        public static final int misarel_kb_style_key_skin1_s1=0x7f070008;
    }
}
