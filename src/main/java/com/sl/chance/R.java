package com.sl.chance;

public final class R {
    public static final class anim {
        public static final int flipper=0x7f040000;
        public static final int left_in=0x7f040001;
        public static final int left_out=0x7f040002;
        public static final int loading_animation=0x7f040003;
        public static final int push_bom_in=0x7f040004;
        public static final int push_bom_out=0x7f040005;
        public static final int push_left_in=0x7f040006;
        public static final int push_left_out=0x7f040007;
        public static final int push_leftbom_in=0x7f040008;
        public static final int push_leftbom_out=0x7f040009;
        public static final int push_lefttop_in=0x7f04000a;
        public static final int push_lefttop_out=0x7f04000b;
        public static final int push_right_in=0x7f04000c;
        public static final int push_right_out=0x7f04000d;
        public static final int push_rightbom_in=0x7f04000e;
        public static final int push_rightbom_out=0x7f04000f;
        public static final int push_righttop_in=0x7f040010;
        public static final int push_righttop_out=0x7f040011;
        public static final int push_top_in=0x7f040012;
        public static final int push_top_out=0x7f040013;
        public static final int right_in=0x7f040014;
        public static final int right_out=0x7f040015;
        public static final int rotate=0x7f040016;
        public static final int scale_in_animation=0x7f040017;
        public static final int scale_out_animation=0x7f040018;
    }
    public static final class attr {
    }
    public static final class color {
        /**  通用 * */
        /**  图片背景 * */
        public static final int app_ground=0x7f050002;
        /**  加载动画的图片背景 * */
        public static final int loading_ground=0x7f050001;
        /**  对话框的背景色 * */
        public static final int dialog_background=0x7f050000;
        /**  确认按钮的颜色 * */
        public static final int btn_confirm_color=0x7f050003;
        /**  一些标题，如：快讯 * */
        public static final int title_color=0x7f050004;
        /**  按钮名字的 颜色 * */
        public static final int button_color=0x7f050005;
        /**  输入框的提示字颜色 * */
        public static final int hint_color=0x7f050006;
        /**  点击情况下的颜色 * */
        public static final int txtv_click_color=0x7f050007;
        /**  普通的字体颜色 * */
        public static final int txtvh_click_color=0x7f050008;
        /**  服务编号颜色 * */
        public static final int txtv_color=0x7f050009;
        /**  底部栏选中按钮的文字颜色 * */
        public static final int bom_btn_on=0x7f05000a;
        /**  未选中按钮的文字颜色 * */
        public static final int bom_btn_off=0x7f05000b;
        /**  顶部栏未选中栏目字颜色 * */
        public static final int tab_nosel_color=0x7f05000c;
        /**  顶部栏选中栏目字颜色 * */
        public static final int tab_sel_color=0x7f05000d;
        /**  方式列表内容颜色 * */
        public static final int txtv_item_content_color=0x7f05000e;
        public static final int txtv_item_time_color=0x7f05000f;
        /**  方式列表内容---姓名---时间---更多内容颜色 * */
        public static final int txtv_item_other_color=0x7f050010;
        /**  无数据显示时候的提示文字颜色 * */
        public static final int txtv_nodata_color=0x7f050011;
        /**  最近服务与快讯左右字颜色 * */
        public static final int item_addfriend_color=0x7f050012;
        /**  我的账户 ---头颜色 * */
        public static final int myhome_head_ground_color=0x7f050014;
        /**  ta的主页  --- 注册时间颜色 * */
        public static final int information_font_color=0x7f050013;
        /**  分割线的颜色 * */
        public static final int line_color=0x7f050015;
    }
    public static final class dimen {
        /**  标题 * */
        public static final int title_size=0x7f060000;
        public static final int input_size=0x7f060001;
        public static final int txtv_item_content_size=0x7f060002;
        public static final int txtv_item_time_size=0x7f060003;
        public static final int txtv_item_other_size=0x7f060004;
        public static final int txtv_nodata_size=0x7f060005;
    }
    public static final class drawable {
        public static final int app_loading_1_small=0x7f020000;
        public static final int arrow_left_off=0x7f020001;
        public static final int arrow_left_on=0x7f020002;
        public static final int arrow_right_off=0x7f020003;
        public static final int arrow_right_on=0x7f020004;
        public static final int back_ico=0x7f020005;
        public static final int bom_chat_off=0x7f020006;
        public static final int bom_chat_on=0x7f020007;
        public static final int bom_my_off=0x7f020008;
        public static final int bom_my_on=0x7f020009;
        public static final int bom_people_off=0x7f02000a;
        public static final int bom_people_on=0x7f02000b;
        public static final int bom_publish=0x7f02000c;
        public static final int bom_quanquan_off=0x7f02000d;
        public static final int bom_quanquan_on=0x7f02000e;
        public static final int btn_add=0x7f02000f;
        public static final int btn_cancel=0x7f020010;
        public static final int btn_confirm=0x7f020011;
        public static final int btn_confirm1=0x7f020012;
        public static final int btn_confirm2=0x7f020013;
        public static final int btn_title_back=0x7f020014;
        public static final int chat_recive_msg=0x7f020015;
        public static final int chat_sent_msg=0x7f020016;
        public static final int default_cover=0x7f020017;
        public static final int divider_line=0x7f020018;
        public static final int dot_line=0x7f020019;
        public static final int dot_line1=0x7f02001a;
        public static final int firstopen_bg=0x7f02001b;
        public static final int h_line_1=0x7f02001c;
        public static final int h_line_2=0x7f02001d;
        public static final int h_line_3=0x7f02001e;
        public static final int head0=0x7f02001f;
        public static final int head1=0x7f020020;
        public static final int head2=0x7f020021;
        public static final int head3=0x7f020022;
        public static final int head4=0x7f020023;
        public static final int head5=0x7f020024;
        public static final int head6=0x7f020025;
        public static final int head7=0x7f020026;
        public static final int head8=0x7f020027;
        public static final int head9=0x7f020028;
        public static final int help1=0x7f020029;
        public static final int help2=0x7f02002a;
        public static final int help3=0x7f02002b;
        public static final int ic_launcher=0x7f02002c;
        public static final int ic_pulltorefresh_arrow=0x7f02002d;
        public static final int icon=0x7f02002e;
        public static final int icon_login_password=0x7f02002f;
        public static final int icon_login_user=0x7f020030;
        public static final int icon_nodata=0x7f020031;
        public static final int input_round=0x7f020032;
        public static final int item_ground=0x7f020033;
        public static final int item_ground1=0x7f020034;
        public static final int loading_progress=0x7f020035;
        public static final int mobile=0x7f020036;
        public static final int progress_bar=0x7f020037;
        public static final int progress_bar_icon=0x7f020038;
        public static final int refresh=0x7f020039;
        public static final int round=0x7f02003a;
        public static final int round_progress_bar_blue_1=0x7f02003b;
        public static final int service_apply=0x7f02003c;
        public static final int service_ask=0x7f02003d;
        public static final int splash=0x7f02003e;
        public static final int title_ground=0x7f02003f;
    }
    public static final class id {
        public static final int about_version_tv=0x7f090008;
        public static final int btnC_comeinChance=0x7f090021;
        public static final int btnC_confirm=0x7f090006;
        public static final int btnC_login=0x7f09001c;
        public static final int btnC_logout=0x7f09004d;
        public static final int btnC_publish=0x7f090032;
        public static final int btnC_regist=0x7f09002e;
        public static final int btnC_save=0x7f09000e;
        public static final int btn_cancel=0x7f090037;
        public static final int btn_confirm=0x7f090036;
        public static final int btn_isFriend=0x7f090051;
        public static final int btn_send=0x7f090016;
        public static final int details=0x7f09006a;
        public static final int dialog_view=0x7f090060;
        public static final int editU_newPassword=0x7f090011;
        public static final int editU_newPassword1=0x7f090012;
        public static final int editU_oldPassword=0x7f090010;
        public static final int editU_password=0x7f090004;
        public static final int editU_password1=0x7f090005;
        public static final int editU_phone=0x7f090003;
        public static final int edit_contentApply=0x7f090031;
        public static final int edit_contentAsk=0x7f090030;
        public static final int edit_input=0x7f090017;
        public static final int id_content=0x7f09001f;
        public static final int id_ly_bottombar=0x7f09001d;
        public static final int img=0x7f090061;
        public static final int imgvC_add=0x7f090024;
        public static final int imgvC_back=0x7f090001;
        public static final int imgvC_left=0x7f090009;
        public static final int imgvC_right=0x7f09000a;
        public static final int imgvU_head=0x7f090020;
        public static final int imgv_apply=0x7f090028;
        public static final int imgv_arrow=0x7f09004f;
        public static final int imgv_ask=0x7f09002b;
        public static final int imgv_back=0x7f090013;
        public static final int imgv_chat=0x7f09003c;
        public static final int imgv_line=0x7f09001e;
        public static final int imgv_my=0x7f090043;
        public static final int imgv_people=0x7f090040;
        public static final int imgv_publish=0x7f09003e;
        public static final int imgv_quanquan=0x7f090039;
        public static final int imgvurl_head=0x7f09000b;
        public static final int layout_about=0x7f09004b;
        public static final int layout_apply=0x7f090026;
        public static final int layout_ask=0x7f090029;
        public static final int layout_bomBtns=0x7f09002d;
        public static final int layout_changeHead=0x7f090049;
        public static final int layout_changePassword=0x7f09004a;
        public static final int layout_chat=0x7f09003b;
        public static final int layout_checkUpdate=0x7f09004c;
        public static final int layout_circle=0x7f090038;
        public static final int layout_inputChat=0x7f090015;
        public static final int layout_mess=0x7f090047;
        public static final int layout_my=0x7f090042;
        public static final int layout_myPublish=0x7f090048;
        public static final int layout_nodata=0x7f090046;
        public static final int layout_people=0x7f09003f;
        public static final int layout_ta=0x7f090054;
        public static final int layout_tab=0x7f090025;
        public static final int layout_title=0x7f090000;
        public static final int listv_chat=0x7f090045;
        public static final int listv_chatList=0x7f090018;
        public static final int listv_people=0x7f09004e;
        public static final int listv_service=0x7f09002c;
        public static final int message=0x7f090035;
        public static final int message_list_more_item=0x7f090063;
        public static final int message_list_more_progressbar=0x7f090064;
        public static final int message_list_more_tv=0x7f090065;
        public static final int pull_to_refresh_image=0x7f090067;
        public static final int pull_to_refresh_progress=0x7f090066;
        public static final int pull_to_refresh_text=0x7f090068;
        public static final int pull_to_refresh_updated_at=0x7f090069;
        public static final int tipTextView=0x7f090062;
        public static final int txtvC_Photos=0x7f09000c;
        public static final int txtvC_create=0x7f09001b;
        public static final int txtvC_forget=0x7f09001a;
        public static final int txtvC_login=0x7f090007;
        public static final int txtvC_protocol=0x7f090002;
        public static final int txtvC_takePhoto=0x7f09000d;
        public static final int txtvU_apply=0x7f090027;
        public static final int txtvU_ask=0x7f09002a;
        public static final int txtvU_recentService=0x7f090023;
        public static final int txtv_applyNum=0x7f090033;
        public static final int txtv_askNum=0x7f090034;
        public static final int txtv_chanceNo=0x7f09000f;
        public static final int txtv_chat=0x7f09003d;
        public static final int txtv_chatcontent=0x7f090052;
        public static final int txtv_content=0x7f09005b;
        public static final int txtv_distance=0x7f09005e;
        public static final int txtv_info=0x7f090022;
        public static final int txtv_my=0x7f090044;
        public static final int txtv_mycontent=0x7f09005a;
        public static final int txtv_myname=0x7f090058;
        public static final int txtv_mytime=0x7f090059;
        public static final int txtv_nickName=0x7f09005d;
        public static final int txtv_nickname=0x7f090050;
        public static final int txtv_people=0x7f090041;
        public static final int txtv_quanquan=0x7f09003a;
        public static final int txtv_sexAge=0x7f09005f;
        public static final int txtv_tacontent=0x7f090057;
        public static final int txtv_taname=0x7f090055;
        public static final int txtv_tatime=0x7f090056;
        public static final int txtv_time=0x7f090053;
        public static final int txtv_title=0x7f090014;
        public static final int txtv_whatTime=0x7f09005c;
        public static final int viewFlipper=0x7f090019;
        public static final int webViewU_protocol=0x7f09002f;
    }
    public static final class layout {
        public static final int acitivty_regist=0x7f030000;
        public static final int activity_about=0x7f030001;
        public static final int activity_changehead=0x7f030002;
        public static final int activity_changepassword=0x7f030003;
        public static final int activity_chattinglist=0x7f030004;
        public static final int activity_firstopen=0x7f030005;
        public static final int activity_login=0x7f030006;
        public static final int activity_main=0x7f030007;
        public static final int activity_material=0x7f030008;
        public static final int activity_mypublish=0x7f030009;
        public static final int activity_nologin=0x7f03000a;
        public static final int activity_protocol=0x7f03000b;
        public static final int activity_publish=0x7f03000c;
        public static final int activity_tahome=0x7f03000d;
        public static final int dialog_cancel_confirm=0x7f03000e;
        public static final int dialog_confirm=0x7f03000f;
        public static final int fragment_bombtns=0x7f030010;
        public static final int fragment_chat=0x7f030011;
        public static final int fragment_circle=0x7f030012;
        public static final int fragment_my=0x7f030013;
        public static final int fragment_people=0x7f030014;
        public static final int item_chatlist=0x7f030015;
        public static final int item_chattinglist=0x7f030016;
        public static final int item_peoplepulse=0x7f030017;
        public static final int item_service=0x7f030018;
        public static final int item_service1=0x7f030019;
        public static final int loading_dialog=0x7f03001a;
        public static final int pull_to_loading_foot=0x7f03001b;
        public static final int pull_to_refresh_header=0x7f03001c;
    }
    public static final class string {
        /**  应用名称 * */
        public static final int app_name=0x7f070000;
        public static final int bnt_confirm=0x7f070001;
        public static final int bnt_cancel=0x7f070002;
        public static final int loading=0x7f070003;
        public static final int pull_to_refresh=0x7f070004;
        public static final int release_to_refresh_label=0x7f070005;
        public static final int refreshing=0x7f070006;
        public static final int not_more_data=0x7f070007;
        public static final int refresh_title=0x7f070008;
        public static final int about_info=0x7f070009;
        public static final int about_version=0x7f07000a;
        public static final int about_banquan=0x7f07000b;
        public static final int about_copy=0x7f07000c;
    }
    public static final class style {
        /**
        Application theme. All customizations that are NOT specific to a particular API-level can go here.
         */
        public static final int AppBaseTheme=0x7f080000;
        /**  Application theme. * */
        public static final int AppTheme=0x7f080001;
        /**  自定义dialog样式 * */
        public static final int Dialog=0x7f080002;
        public static final int Dialog_Fullscreen=0x7f080003;
        /**  Dialog里的字体样式 * */
        public static final int DialogText=0x7f080004;
        /**  Dialog的标题字体样式 * */
        public static final int DialogText_Title=0x7f080005;
        /**  加载对话框 * */
        public static final int loading_dialog=0x7f080006;
    }
}
