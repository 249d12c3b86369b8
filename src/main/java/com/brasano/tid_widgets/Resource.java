/*
 * Gathers the widgets module's generated resource ids into nested holder classes, one or two per
 * resource kind, with a numbered group splitting a kind in two. Every field reads its value from
 * an R field. Most are single int ids, and the three int arrays under StyleableRes are the same
 * array objects R holds, not copies. A name listed in two groups holds the same id in both.
 */
package com.brasano.tid_widgets;

/**
 * Names the resources of the widgets module by group. Each member is the generated R value it
 * names, so it follows every change of the resource table.
 */
public final class Resource {

    /**
     * colorAccent is an attribute id. Resolving it against the theme of a view's Context gives
     * that theme's accent, so one id can yield different colors under different themes.
     */
    public static final class attr {
        public static final int colorAccent = R.attr.colorAccent;
    }

    public static final class drawable {
        public static final int divider_decorator = R.drawable.divider_decorator;
    }

    /**
     * tyre_spot_default_color is listed in both ColorRes and ColorRes2, and both fields read the
     * one R.color field, so they always hold equal ids.
     */
    public static final class ColorRes {
        public static final int tyre_spot_default_color = R.color.tyre_spot_default_color;
        public static final int vehicle_structure_color = R.color.vehicle_structure_color;
    }

    public static final class ColorRes2 {
        public static final int default_progress_bar_color = R.color.default_progress_bar_color;
        public static final int default_text_grey = R.color.default_text_grey;
        public static final int text_dark = R.color.text_dark;
        public static final int tyre_spot_default_color = R.color.tyre_spot_default_color;
    }

    /**
     * Dimension ids. getDimensionPixelSize converts the stored value to whole pixels for the
     * current screen, so a value of 8dp on a screen of density 2 reads as 16.
     */
    public static final class DimenRes {
        public static final int tyre_spot_info_margin_bottom = R.dimen.tyre_spot_info_margin_bottom;
        public static final int tyre_spot_info_size = R.dimen.tyre_spot_info_size;
        public static final int tyre_spot_size = R.dimen.tyre_spot_size;
        public static final int vehicle_shape_axle_margin = R.dimen.vehicle_shape_axle_margin;
        public static final int vehicle_shape_half_axle_margin = R.dimen.vehicle_shape_half_axle_margin;
        public static final int vehicle_shape_spot_margin = R.dimen.vehicle_shape_spot_margin;
    }

    /**
     * A drawable id; each load through a Context generally yields a separate Drawable, so
     * per-instance state such as bounds is not shared between loads.
     */
    public static final class DrawableRes {
        public static final int tyre_shape = R.drawable.tyre_shape;
    }

    public static final class IdRes {
        public static final int btn_tyre_spot_main = R.id.btn_tyre_spot_main;
        public static final int layout_rtdvw_grooves_contener = R.id.layout_rtdvw_grooves_contener;
        public static final int scrollvw_rtdvw_grooves = R.id.scrollvw_rtdvw_grooves;
        /**
         * An id used as a View.setTag(int, Object) key must be a resource id, as these are; a key
         * that is not makes setTag throw IllegalArgumentException.
         */
        public static final int tag_thumbVeh_axleIndex = R.id.tag_thumbVeh_axleIndex;
        public static final int tag_thumbVeh_casingIndex = R.id.tag_thumbVeh_casingIndex;
        public static final int vw_rtdvw_struct_left = R.id.vw_rtdvw_struct_left;
        public static final int vw_rtdvw_struct_right = R.id.vw_rtdvw_struct_right;
        public static final int vw_rtdvw_struct_top_central = R.id.vw_rtdvw_struct_top_central;
        public static final int vw_rtdvw_struct_top_left = R.id.vw_rtdvw_struct_top_left;
        public static final int vw_rtdvw_struct_top_right = R.id.vw_rtdvw_struct_top_right;
    }

    public static final class IdRes2 {
        public static final int card_connectivity_device_card_root = R.id.card_connectivity_device_card_root;
        public static final int imgvw_connectivity_card_icon = R.id.imgvw_connectivity_card_icon;
        public static final int imgvw_connectivity_card_icon_secondary = R.id.imgvw_connectivity_card_icon_secondary;
        public static final int layout_connectivity_card_actions = R.id.layout_connectivity_card_actions;
        public static final int progressbar_connectivity_card_discovery = R.id.progressbar_connectivity_card_discovery;
        public static final int recyclervw_connectivity_card_devices = R.id.recyclervw_connectivity_card_devices;
        public static final int txtvw_connectivity_card_subtitle = R.id.txtvw_connectivity_card_subtitle;
        public static final int txtvw_connectivity_card_title = R.id.txtvw_connectivity_card_title;
    }

    /**
     * Layout ids, inflated with LayoutInflater. LayoutRes and LayoutRes2 both read R.layout, so
     * the split does not change how either group inflates.
     */
    public static final class LayoutRes {
        public static final int widmod_tread_depth = R.layout.widmod_tread_depth;
        public static final int widmod_tyrespot = R.layout.widmod_tyrespot;
        public static final int widmod_tyrespot_info_left = R.layout.widmod_tyrespot_info_left;
        public static final int widmod_tyrespot_info_left_bottom = R.layout.widmod_tyrespot_info_left_bottom;
        public static final int widmod_tyrespot_info_right = R.layout.widmod_tyrespot_info_right;
    }

    public static final class LayoutRes2 {
        public static final int widmod_axle = R.layout.widmod_axle;
        public static final int widmod_connectivity_device_card = R.layout.widmod_connectivity_device_card;
    }

    /**
     * Each int[] lists the attribute ids R builds for one styleable, and each int beside it is an
     * index into that list. For example, obtainStyledAttributes(attrs, vehicle_shape) returns a
     * TypedArray that is read at vehicle_shape_vhs_tyre_size and must be recycled after reading.
     */
    public static final class StyleableRes {
        /**
         * The final modifier stops reassignment only. The array is R's own object, so changing an
         * element would change what every reader of R.styleable.connectivityCard sees.
         */
        public static final int[] connectivityCard = R.styleable.connectivityCard;
        public static final int connectivityCard_cnt_actionLayout = R.styleable.connectivityCard_cnt_actionLayout;
        public static final int[] thumbnail_vehicle = R.styleable.thumbnail_vehicle;
        public static final int thumbnail_vehicle_thv_axle_conf = R.styleable.thumbnail_vehicle_thv_axle_conf;
        public static final int thumbnail_vehicle_thv_axle_count = R.styleable.thumbnail_vehicle_thv_axle_count;
        public static final int thumbnail_vehicle_thv_axle_margin = R.styleable.thumbnail_vehicle_thv_axle_margin;
        public static final int thumbnail_vehicle_thv_half_axle_margin = R.styleable.thumbnail_vehicle_thv_half_axle_margin;
        public static final int thumbnail_vehicle_thv_tyre_margin = R.styleable.thumbnail_vehicle_thv_tyre_margin;
        public static final int thumbnail_vehicle_thv_tyre_size = R.styleable.thumbnail_vehicle_thv_tyre_size;
        /**
         * The index fields that follow are valid only against this array. Reading them against
         * thumbnail_vehicle or connectivityCard would return whichever attribute sits at that
         * position there.
         */
        public static final int[] vehicle_shape = R.styleable.vehicle_shape;
        public static final int vehicle_shape_vhs_axle_conf = R.styleable.vehicle_shape_vhs_axle_conf;
        public static final int vehicle_shape_vhs_axle_count = R.styleable.vehicle_shape_vhs_axle_count;
        public static final int vehicle_shape_vhs_axle_margin = R.styleable.vehicle_shape_vhs_axle_margin;
        public static final int vehicle_shape_vhs_half_axle_margin = R.styleable.vehicle_shape_vhs_half_axle_margin;
        public static final int vehicle_shape_vhs_tyre_info_icon_size = R.styleable.vehicle_shape_vhs_tyre_info_icon_size;
        public static final int vehicle_shape_vhs_tyre_info_margin_bottom = R.styleable.vehicle_shape_vhs_tyre_info_margin_bottom;
        public static final int vehicle_shape_vhs_tyre_margin = R.styleable.vehicle_shape_vhs_tyre_margin;
        public static final int vehicle_shape_vhs_tyre_size = R.styleable.vehicle_shape_vhs_tyre_size;
    }
}
