package com.brasano.tid_alerts;

import com.brasano.tid_widgets.R;

/**
 * Names the resources of the alerts module by group. The module shares the widgets module's
 * resource table, so each member is the value of the generated com.brasano.tid_widgets.R.
 */
public final class ResourceIds {

    public static final class color {
        public static final int text_dark = R.color.text_dark;
    }

    public static final class colors {
        public static final int default_error_color = R.color.default_error_color;
        public static final int default_error_color_dark = R.color.default_error_color_dark;
        public static final int default_green_color = R.color.default_green_color;
        public static final int default_green_color_dark = R.color.default_green_color_dark;
        public static final int default_warn_color = R.color.default_warn_color;
        public static final int default_warn_color_dark = R.color.default_warn_color_dark;
    }

    public static final class id {
        public static final int btn_popup_alert_acknowledge = R.id.btn_popup_alert_acknowledge;
        public static final int layout_alert_row_content = R.id.layout_alert_row_content;
        public static final int layout_popup_alert_content = R.id.layout_popup_alert_content;
        public static final int layout_popup_alert_root = R.id.layout_popup_alert_root;
        public static final int manometervw_alert_pressure = R.id.manometervw_alert_pressure;
        public static final int recyclervw_alert_list = R.id.recyclervw_alert_list;
        public static final int thumbnail_vehicle_alert_row = R.id.thumbnail_vehicle_alert_row;
        public static final int toolbar_alert_list = R.id.toolbar_alert_list;
        public static final int toolbar_popup_alert = R.id.toolbar_popup_alert;
        public static final int txtvw_alertList_emptyView = R.id.txtvw_alertList_emptyView;
        public static final int txtvw_alert_row_measures = R.id.txtvw_alert_row_measures;
        public static final int txtvw_popup_alert_measures = R.id.txtvw_popup_alert_measures;
        public static final int txtvw_popup_alert_simple_message = R.id.txtvw_popup_alert_simple_message;
        public static final int tyreinfovw_popup_alert = R.id.tyreinfovw_popup_alert;
        public static final int vehinfovw_popup_alert = R.id.vehinfovw_popup_alert;
        public static final int viewswitcher_alertList = R.id.viewswitcher_alertList;
    }

    public static final class layout {
        public static final int alertmod_content_alert_prs = R.layout.alertmod_content_alert_prs;
        public static final int alertmod_content_alert_simplemessage = R.layout.alertmod_content_alert_simplemessage;
        public static final int alertmod_content_alertrow_simple_message = R.layout.alertmod_content_alertrow_simple_message;
        public static final int alertmod_fragment_alert = R.layout.alertmod_fragment_alert;
        public static final int alertmod_fragment_alert_list = R.layout.alertmod_fragment_alert_list;
        public static final int alertmod_layout_alertrow = R.layout.alertmod_layout_alertrow;
    }

    public static final class string {
        public static final int default_alertList_empty = R.string.default_alertList_empty;
    }
}
