/*
 * Gathers the features module's generated resource ids into nested holder classes, grouped by
 * resource kind. Most kinds are split between a lowercase group and a capitalized one, such as
 * drawable and Drawables. Every field is an int read from an R field. When that R field is a
 * compile-time constant, the value is inlined. When it is not, as in an Android library module,
 * the field is set when its holder class is first initialized and cannot serve as a switch case
 * label. Several names appear in more than one group, and then each copy holds the same id.
 */
package com.brasano.tid_features;

/**
 * Names the resources of the features module by group. Each member is the generated R value it
 * names, so it follows every change of the resource table.
 */
public final class AppResources {

    /**
     * An attribute id names a theme slot, not a value. Reading it needs the current theme, for
     * example through Theme.resolveAttribute, rather than a call that expects a color or drawable
     * id.
     */
    public static final class attr {
        public static final int colorAccent = R.attr.colorAccent;
    }

    /**
     * Attrs.colorAccent reads the same R field as attr.colorAccent, so the two always hold equal
     * ids and either can stand for the other.
     */
    public static final class Attrs {
        public static final int colorAccent = R.attr.colorAccent;
    }

    /**
     * These are color resource ids. ContextCompat.getColor or Resources.getColor resolves them at
     * call time against the Context's configuration, so a qualified variant such as a night color
     * is picked then.
     */
    public static final class color {
        public static final int axle_default_color = R.color.axle_default_color;
        public static final int default_green_color = R.color.default_green_color;
        public static final int default_progress_bar_color = R.color.default_progress_bar_color;
        public static final int tyre_spot_default_color = R.color.tyre_spot_default_color;
    }

    /**
     * Colors mixes kinds. colorAccent here is the attribute id also held in attr and Attrs, while
     * the other two members are color ids, so each member needs the lookup that matches its own
     * kind.
     */
    public static final class Colors {
        public static final int colorAccent = R.attr.colorAccent;
        public static final int default_text_grey_light = R.color.default_text_grey_light;
        public static final int vehicle_structure_color = R.color.vehicle_structure_color;
    }

    /**
     * Drawable ids, loaded through a Context or Resources. Each load generally returns its own
     * Drawable object, so bounds set on one instance do not carry over to another.
     */
    public static final class drawable {
        public static final int depth_diff_unacceptable = R.drawable.depth_diff_unacceptable;
        public static final int depth_diff_warning = R.drawable.depth_diff_warning;
        public static final int depth_good = R.drawable.depth_good;
        public static final int depth_unacceptable = R.drawable.depth_unacceptable;
        public static final int depth_warn = R.drawable.depth_warn;
        public static final int ic_defect_cut_tread_24dp = R.drawable.ic_defect_cut_tread_24dp;
        public static final int ic_defect_flat_tire_24dp = R.drawable.ic_defect_flat_tire_24dp;
        public static final int ic_defect_puncture_24dp = R.drawable.ic_defect_puncture_24dp;
        public static final int ic_defect_side_damage_24dp = R.drawable.ic_defect_side_damage_24dp;
        public static final int ic_defect_tread_tearing_24dp = R.drawable.ic_defect_tread_tearing_24dp;
        public static final int ic_defect_valve_problem_24dp = R.drawable.ic_defect_valve_problem_24dp;
        public static final int ic_defect_valvecap_missing_24dp = R.drawable.ic_defect_valvecap_missing_24dp;
        public static final int no_tpms = R.drawable.no_tpms;
        public static final int regroove = R.drawable.regroove;
        public static final int temperature_unacceptable = R.drawable.temperature_unacceptable;
    }

    /**
     * Drawables and Icons read R.drawable just as the drawable group does, so the split into three
     * groups does not change how any of these ids is loaded.
     */
    public static final class Drawables {
        public static final int circle_accentshape = R.drawable.circle_accentshape;
        public static final int ic_dropdown_arrow_36dp = R.drawable.ic_dropdown_arrow_36dp;
        public static final int ic_save_white_24dp = R.drawable.ic_save_white_24dp;
        public static final int ic_search_black_24dp = R.drawable.ic_search_black_24dp;
        public static final int material_blue_background = R.drawable.material_blue_background;
        public static final int twintyres = R.drawable.twintyres;
    }

    /**
     * These three are drawable ids like the others, kept in a group of their own; they differ from
     * the other groups only in where they are listed.
     */
    public static final class Icons {
        public static final int ic_ckm_named = R.drawable.ic_ckm_named;
        public static final int ic_tpms = R.drawable.ic_tpms;
        public static final int ic_tpms_named = R.drawable.ic_tpms_named;
    }

    /**
     * An id resource only names a view. findViewById with it returns null when the searched
     * hierarchy has no view carrying that id, so a lookup must start from a view whose layout
     * contains it.
     */
    public static final class id {
        public static final int gridvw_bottomSheetInspection = R.id.gridvw_bottomSheetInspection;
        public static final int thumbnail_bottomSheetInspection = R.id.thumbnail_bottomSheetInspection;
        public static final int txtvw_bottomSheetInspection_instructions = R.id.txtvw_bottomSheetInspection_instructions;
    }

    /**
     * One id may be used in several layouts. findViewById returns the first match found while
     * walking the searched hierarchy, so searching from too high a root can reach a view from
     * another included layout.
     */
    public static final class Ids {
        public static final int autoEdtvw_positionFrag_pdtpattern = R.id.autoEdtvw_positionFrag_pdtpattern;
        public static final int autoEdtvw_positionFrag_pdtwidth = R.id.autoEdtvw_positionFrag_pdtwidth;
        public static final int card_positionFrag_association = R.id.card_positionFrag_association;
        public static final int checkbox_positionFrag_pdtNew = R.id.checkbox_positionFrag_pdtNew;
        public static final int checkbox_positionFrag_pdtRetread = R.id.checkbox_positionFrag_pdtRetread;
        public static final int edtvw_createVehicle_fleetNumber = R.id.edtvw_createVehicle_fleetNumber;
        public static final int edtvw_createVehicle_plateNumber = R.id.edtvw_createVehicle_plateNumber;
        public static final int edtvw_positionFrag_serialNumber = R.id.edtvw_positionFrag_serialNumber;
        public static final int edtvw_positionFrag_tin = R.id.edtvw_positionFrag_tin;
        public static final int fab_ckmAssoOpt_add = R.id.fab_ckmAssoOpt_add;
        public static final int fab_ckmAssoOpt_dissociate = R.id.fab_ckmAssoOpt_dissociate;
        public static final int fab_createVehicle_addAxle = R.id.fab_createVehicle_addAxle;
        public static final int fab_createVehicle_removeAxle = R.id.fab_createVehicle_removeAxle;
        public static final int fab_positionDuplicatePrd_axle = R.id.fab_positionDuplicatePrd_axle;
        public static final int fab_positionDuplicatePrd_vehicle = R.id.fab_positionDuplicatePrd_vehicle;
        public static final int fab_positionFrag_assoCkm = R.id.fab_positionFrag_assoCkm;
        public static final int fab_positionFrag_assoTpms = R.id.fab_positionFrag_assoTpms;
        public static final int fab_positionFrag_pdtsearch = R.id.fab_positionFrag_pdtsearch;
        public static final int fab_positionSaveOpt_new = R.id.fab_positionSaveOpt_new;
        public static final int fab_positionSaveOpt_update = R.id.fab_positionSaveOpt_update;
        public static final int fabprogresslayout_positionFrag_pdtsearch = R.id.fabprogresslayout_positionFrag_pdtsearch;
        public static final int inputlayout_createVehicle_fleetNumber = R.id.inputlayout_createVehicle_fleetNumber;
        public static final int inputlayout_createVehicle_plateNumber = R.id.inputlayout_createVehicle_plateNumber;
        public static final int inputlayout_positionFrag_pdtpattern = R.id.inputlayout_positionFrag_pdtpattern;
        public static final int inputlayout_positionFrag_pdtwidth = R.id.inputlayout_positionFrag_pdtwidth;
        public static final int inputlayout_positionFrag_serialNumber = R.id.inputlayout_positionFrag_serialNumber;
        public static final int inputlayout_positionFrag_tin = R.id.inputlayout_positionFrag_tin;
        public static final int layout_createVehicle_axleManagement = R.id.layout_createVehicle_axleManagement;
        public static final int layout_positionFrag_associations = R.id.layout_positionFrag_associations;
        public static final int layout_positionFrag_description = R.id.layout_positionFrag_description;
        public static final int layout_positionFrag_pdtSearchFields = R.id.layout_positionFrag_pdtSearchFields;
        /**
         * Menu item ids compare with MenuItem.getItemId by value. When they are not compile-time
         * constants, as explained above, code choosing among them needs an if chain instead of a
         * switch.
         */
        public static final int menuitem_createVehicle_validate = R.id.menuitem_createVehicle_validate;
        public static final int menuitem_positionFrag_save = R.id.menuitem_positionFrag_save;
        public static final int scrollvw_createVehicle = R.id.scrollvw_createVehicle;
        public static final int scrollvw_positionFrag = R.id.scrollvw_positionFrag;
        public static final int spinner_createVehicle_vehicleGroup = R.id.spinner_createVehicle_vehicleGroup;
        public static final int spinner_createVehicle_vehicleLocation = R.id.spinner_createVehicle_vehicleLocation;
        public static final int spinner_createVehicle_vehicleType = R.id.spinner_createVehicle_vehicleType;
        public static final int spinner_positionFrag_brand = R.id.spinner_positionFrag_brand;
        public static final int spinner_positionFrag_pdt = R.id.spinner_positionFrag_pdt;
        public static final int switch_positionFrag_regroove = R.id.switch_positionFrag_regroove;
        public static final int thumbnail_createVehicle_veh = R.id.thumbnail_createVehicle_veh;
        public static final int toolbar_createVehicle = R.id.toolbar_createVehicle;
        public static final int toolbar_positionFrag = R.id.toolbar_positionFrag;
        public static final int txtvw_positionDuplicatePrd_axle = R.id.txtvw_positionDuplicatePrd_axle;
        public static final int txtvw_positionDuplicatePrd_title = R.id.txtvw_positionDuplicatePrd_title;
        public static final int txtvw_positionDuplicatePrd_vehicle = R.id.txtvw_positionDuplicatePrd_vehicle;
        public static final int txtvw_positionFrag_titleAsso = R.id.txtvw_positionFrag_titleAsso;
        public static final int txtvw_positionFrag_titleDesc = R.id.txtvw_positionFrag_titleDesc;
        public static final int txtvw_positionFrag_titlePdt = R.id.txtvw_positionFrag_titlePdt;
        public static final int txtvw_positionSaveOpt_hintNew = R.id.txtvw_positionSaveOpt_hintNew;
        public static final int txtvw_positionSaveOpt_hintUpdate = R.id.txtvw_positionSaveOpt_hintUpdate;
        public static final int txtvw_positionSaveOpt_title = R.id.txtvw_positionSaveOpt_title;
        public static final int txtvw_product_brand = R.id.txtvw_product_brand;
        public static final int txtvw_product_dimension = R.id.txtvw_product_dimension;
        public static final int txtvw_product_loadIndex = R.id.txtvw_product_loadIndex;
        public static final int txtvw_product_pattern = R.id.txtvw_product_pattern;
        public static final int txtvw_product_speedIndex = R.id.txtvw_product_speedIndex;
        public static final int vehinfovw_positionFrag = R.id.vehinfovw_positionFrag;
        /**
         * Resource ids like these can also key View.setTag(int, Object), which accepts only
         * resource ids as keys and throws IllegalArgumentException for any other int.
         */
        public static final int vwtag_createVehicle_axleIndex = R.id.vwtag_createVehicle_axleIndex;
        public static final int vwtag_createVehicle_previousState = R.id.vwtag_createVehicle_previousState;
    }

    /**
     * Layout ids, inflated with LayoutInflater. Passing a parent with attachToRoot false gives the
     * root view the parent's layout params without adding it to the parent.
     */
    public static final class layout {
        public static final int featmod_bottomsheet_insp_header = R.layout.featmod_bottomsheet_insp_header;
        public static final int featmod_bottomsheet_inspection = R.layout.featmod_bottomsheet_inspection;
    }

    /**
     * Layouts reads R.layout just as the layout group does; both hold plain layout ids and are
     * inflated the same way.
     */
    public static final class Layouts {
        public static final int featmod_ckm_associate_options = R.layout.featmod_ckm_associate_options;
        public static final int featmod_fragment_create_vehicle = R.layout.featmod_fragment_create_vehicle;
        public static final int featmod_fragment_position = R.layout.featmod_fragment_position;
        public static final int featmod_position_duplicate_product = R.layout.featmod_position_duplicate_product;
        public static final int featmod_position_save_choice = R.layout.featmod_position_save_choice;
        public static final int widmod_product_dropdownable = R.layout.widmod_product_dropdownable;
    }

    /**
     * Menu ids, inflated into a Menu with MenuInflater.inflate. Every item of the inflated menu
     * then answers getItemId with the id it declares.
     */
    public static final class Menus {
        public static final int create_vehicle_menu = R.menu.create_vehicle_menu;
        public static final int position_menu = R.menu.position_menu;
    }

    /**
     * A plurals id is read with getQuantityString(id, count, args), which chooses the text by
     * count under the locale's plural rules. In English, a count of 1 takes the one form and a
     * count of 3 takes the other form.
     */
    public static final class Plurals {
        public static final int default_positionFrag_ckmRemove = R.plurals.default_positionFrag_ckmRemove;
    }

    /**
     * The string and Strings groups both read R.string. getString resolves an id for the current
     * locale when it is called, so text read once and stored does not follow a later locale
     * change.
     */
    public static final class string {
        public static final int default_defect_cutToTread = R.string.default_defect_cutToTread;
        public static final int default_defect_flatTire = R.string.default_defect_flatTire;
        public static final int default_defect_puncture = R.string.default_defect_puncture;
        public static final int default_defect_sidewallDamage = R.string.default_defect_sidewallDamage;
        public static final int default_defect_treadTearing = R.string.default_defect_treadTearing;
        public static final int default_defect_valveCapMissing = R.string.default_defect_valveCapMissing;
        public static final int default_defect_valveProblem = R.string.default_defect_valveProblem;
        public static final int default_inspection_bottomSheetInstructions = R.string.default_inspection_bottomSheetInstructions;
    }

    /**
     * Strings used as format patterns take their arguments through getString(id, args). Too few
     * arguments for the pattern's placeholders makes the formatting throw.
     */
    public static final class Strings {
        public static final int default_confirm_create = R.string.default_confirm_create;
        public static final int default_confirm_update = R.string.default_confirm_update;
        public static final int default_errtext_create_veh_plate_num_man = R.string.default_errtext_create_veh_plate_num_man;
        public static final int default_errtext_create_veh_type_man = R.string.default_errtext_create_veh_type_man;
        public static final int default_hint_fleetNum = R.string.default_hint_fleetNum;
        public static final int default_hint_plateNum = R.string.default_hint_plateNum;
        public static final int default_hint_spinner_brand = R.string.default_hint_spinner_brand;
        public static final int default_hint_spinner_product = R.string.default_hint_spinner_product;
        public static final int default_hint_vehicleGroups = R.string.default_hint_vehicleGroups;
        public static final int default_hint_vehicleLocation = R.string.default_hint_vehicleLocation;
        public static final int default_hint_vehicleType = R.string.default_hint_vehicleType;
        public static final int default_label_association = R.string.default_label_association;
        public static final int default_label_axle = R.string.default_label_axle;
        public static final int default_label_brand = R.string.default_label_brand;
        public static final int default_label_cancel = R.string.default_label_cancel;
        public static final int default_label_create = R.string.default_label_create;
        public static final int default_label_description = R.string.default_label_description;
        public static final int default_label_ignore = R.string.default_label_ignore;
        public static final int default_label_load = R.string.default_label_load;
        public static final int default_label_ok = R.string.default_label_ok;
        public static final int default_label_pattern = R.string.default_label_pattern;
        public static final int default_label_pdt_type_new = R.string.default_label_pdt_type_new;
        public static final int default_label_pdt_type_retread = R.string.default_label_pdt_type_retread;
        public static final int default_label_position = R.string.default_label_position;
        public static final int default_label_product = R.string.default_label_product;
        public static final int default_label_regrooved = R.string.default_label_regrooved;
        public static final int default_label_save = R.string.default_label_save;
        public static final int default_label_serial_number = R.string.default_label_serial_number;
        public static final int default_label_speed = R.string.default_label_speed;
        public static final int default_label_tin = R.string.default_label_tin;
        public static final int default_label_unknown = R.string.default_label_unknown;
        public static final int default_label_update = R.string.default_label_update;
        public static final int default_label_vehicle = R.string.default_label_vehicle;
        public static final int default_label_width = R.string.default_label_width;
        public static final int default_positionFrag_ckmAdd = R.string.default_positionFrag_ckmAdd;
        public static final int default_positionFrag_exit = R.string.default_positionFrag_exit;
        public static final int default_positionFrag_tpmsAdd = R.string.default_positionFrag_tpmsAdd;
        public static final int default_positionFrag_tpmsDeleteConfirm = R.string.default_positionFrag_tpmsDeleteConfirm;
        public static final int default_positionFrag_tpmsRemove = R.string.default_positionFrag_tpmsRemove;
        public static final int default_text_duplicateOptTitle = R.string.default_text_duplicateOptTitle;
        public static final int default_text_error_product_mandatory = R.string.default_text_error_product_mandatory;
        public static final int default_text_error_search_field_mandatory = R.string.default_text_error_search_field_mandatory;
        public static final int default_text_saveOptTitle = R.string.default_text_saveOptTitle;
        public static final int default_title_createVehicle = R.string.default_title_createVehicle;
    }

    /**
     * A style id names a set of attribute values. Used as a theme, for example passed to a Dialog
     * constructor, it applies to every view inflated with that dialog's Context.
     */
    public static final class Styles {
        public static final int dialog_transparent_theme = R.style.dialog_transparent_theme;
    }
}
