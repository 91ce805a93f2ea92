package com.obveren.support.zxing;

public final class R
{

    public static final class attr
    {

        public static final int qr_angleColor = 2130772572;
        public static final int qr_errorHint = 2130772575;
        public static final int qr_height = 2130772580;
        public static final int qr_hint = 2130772573;
        public static final int qr_offsetX = 2130772577;
        public static final int qr_offsetY = 2130772578;
        public static final int qr_showPossiblePoint = 2130772581;
        public static final int qr_textErrorHintColor = 2130772576;
        public static final int qr_textHintColor = 2130772574;
        public static final int qr_width = 2130772579;
    }

    public static final class color
    {

        public static final int zxing_possible_result_points = 2131624181;
        public static final int zxing_result_view = 2131624182;
        public static final int zxing_viewfinder_frame = 2131624183;
        public static final int zxing_viewfinder_laser = 2131624184;
        public static final int zxing_viewfinder_mask = 2131624185;

        public color()
        {
        }
    }

    public static final class dimen
    {

        public static final int capture_activity_margin_top = 2131361819;

        public dimen()
        {
        }
    }

    public static final class drawable
    {

        public static final int zxing_album = 2130838949;
        public static final int zxing_back = 2130838950;
        public static final int zxing_bar_code = 2130838951;
        public static final int zxing_flash_lamp = 2130838952;
        public static final int zxing_grid_scan_line = 2130838953;
        public static final int zxing_qr_code = 2130838954;
        public static final int zxing_strobe_light = 2130838955;

        public drawable()
        {
        }
    }

    public static final class id
    {

        public static final int auto_focus = 2131755012;
        public static final int back_ibtn = 2131757977;
        public static final int decode = 2131755013;
        public static final int decode_failed = 2131755014;
        public static final int decode_succeeded = 2131755015;
        public static final int encode_failed = 2131755016;
        public static final int encode_succeeded = 2131755017;
        public static final int flash_ibtn = 2131757978;
        public static final int gallery_tv = 2131757979;
        public static final int launch_product_query = 2131755021;
        public static final int preview_view = 2131757975;
        public static final int quit = 2131755024;
        public static final int restart_preview = 2131755027;
        public static final int return_scan_result = 2131755028;
        public static final int search_book_contents_failed = 2131755029;
        public static final int search_book_contents_succeeded = 2131755030;
        public static final int swipe_load_more_footer = 2131755035;
        public static final int swipe_refresh_header = 2131755036;
        public static final int swipe_target = 2131755037;
        public static final int viewfinder_view = 2131757976;

        public id()
        {
        }
    }

    public static final class layout
    {

        public static final int zxing_activity_capture = 2130969213;

        public layout()
        {
        }
    }

    public static final class raw
    {

        public static final int zxing_beep = 2131230738;

        public raw()
        {
        }
    }

    public static final class style
    {

        public static final int CaptureActivity = 2131427573;

        public style()
        {
        }
    }

    public static final class styleable
    {

        public static final int qr_ViewfinderView[] = {
        R.attr.qr_angleColor, R.attr.qr_hint, R.attr.qr_textHintColor, R.attr.qr_errorHint, R.attr.qr_textErrorHintColor, R.attr.qr_offsetX, R.attr.qr_offsetY, R.attr.qr_width, R.attr.qr_height, R.attr.qr_showPossiblePoint
        };
        public static final int qr_ViewfinderView_qr_angleColor = 0;
        public static final int qr_ViewfinderView_qr_errorHint = 3;
        public static final int qr_ViewfinderView_qr_height = 8;
        public static final int qr_ViewfinderView_qr_hint = 1;
        public static final int qr_ViewfinderView_qr_offsetX = 5;
        public static final int qr_ViewfinderView_qr_offsetY = 6;
        public static final int qr_ViewfinderView_qr_showPossiblePoint = 9;
        public static final int qr_ViewfinderView_qr_textErrorHintColor = 4;
        public static final int qr_ViewfinderView_qr_textHintColor = 2;
        public static final int qr_ViewfinderView_qr_width = 7;  
        

        public styleable()
        {
        }
    }

}
