/*
 * Builds a form for creating or editing a vehicle: plate and fleet numbers, vehicle type, groups,
 * location and an axle layout drawn into a thumbnail view. A Builder supplies the available groups
 * and locations and an optional existing vehicle, and onCreateView fills the form from that
 * vehicle when one is given. Picking a vehicle type rebuilds the axle list. The add and remove
 * buttons, the tyre icons and the per-axle spinners then edit that list in place, and each change
 * to the axle count or a tyre capacity redraws the thumbnail. The validate menu item checks the
 * inputs and shows a confirmation dialog summarising the data; only its OK button passes the
 * result to the Listener. When embedded, the host activity's action bar carries the menu instead
 * of the fragment's own toolbar.
 */
package com.brasano.tid_features.slot;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brasano.model.codes.AxleFunction;
import com.brasano.model.codes.VehicleType;
import com.brasano.model.entities.Location2;
import com.brasano.model.entities.TirePosition;
import com.brasano.model.entities.Vehicle2;
import com.brasano.model.entities.VehicleGroup;
import com.brasano.tid_features.AppResources;
import com.brasano.tid_widgets.KeyboardUtils;
import com.brasano.tid_widgets.StringFormatter;
import com.brasano.tid_widgets.StyledDialogBuilder;
import com.brasano.tid_widgets.WidgetUtils;
import com.brasano.tid_widgets.adapters.FormattingAdapter;
import com.brasano.tid_widgets.adapters.SortedGroupAdapter;
import com.brasano.tid_widgets.adapters.SortedItemAdapter;
import com.brasano.tid_widgets.adapters.VehicleInfoAdapter;
import com.brasano.tid_widgets.components.VehicleGroupSpinner;
import com.brasano.tid_widgets.items.VehicleInfoView;
import com.brasano.tid_widgets.vehicle.ThumbnailVehicleView;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections4.MapUtils;

/**
 * This class generates a fragment related to vehicle creation with several information such vehicle type, plate number, identification number and location, vehicle group and axle configuration
 *
 * To instantiate an object, use the builder, e.g: {@code new CreateVehicleFragment.Builder().build()}
 */
public class CreateVehicleFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /* ========================================================================
     * Static fields
     * =======================================================================*/

    private static final String logTag = "b";

    /* ========================================================================
     * Fields
     * =======================================================================*/

    private VehicleSelection selection;

    /**
     * When true the fragment has no toolbar of its own, and the menu, title and home button go
     * through the host activity's action bar instead, set up in onPrepareOptionsMenu.
     */
    private boolean embedded;

    // vehicle group list
    private List<VehicleGroup> groups = new ArrayList<>();

    // localisation location
    private Location2 selectedLocation;

    // vehicle type
    private VehicleType selectedType;

    /**
     * Vehicle being edited, or null when creating; null skips the form pre-filling and selects the
     * create wording in the confirmation dialog.
     */
    private Vehicle2 vehicle;

    // Check is the axles of the vehicle are already placed
    private boolean editable;

    // selected tyre axles datas
    private LinkedList<TirePosition> axles = new LinkedList<>();

    /**
     * Previous group spinner position: -1 means no selection has been handled yet, so the first
     * callback is taken as the initial selection rather than a toggle; -2 marks an emptied group
     * list, after which every pick toggles.
     */
    private int lastPosition = -1;
    /**
     * Set just before a programmatic group selection so that the callback it triggers is swallowed
     * once instead of toggling a group.
     */
    private boolean ignoreSelection = false;

    private String title;

    /**
     * Optional translator; when it is null or returns empty text, translateOrDefault falls back to
     * the string resources.
     */
    private StringFormatter dictionary;

    /*
     *   View fields
     */

    private Toolbar toolbar;

    private NestedScrollView scrollView;

    private TextInputEditText plateNumberEdit;
    private TextInputEditText fleetNumberEdit;
    TextInputLayout plateNumberLayout;
    private TextInputLayout fleetNumberLayout;

    private MaterialSpinner vehicleTypeSpinner;
    private VehicleGroupSpinner vehicleGroupSpinner;
    private SortedGroupAdapter groupAdapter;
    private MaterialSpinner locationSpinner;
    private SortedItemAdapter locationAdapter;

    private ThumbnailVehicleView thumbnail;

    private LinearLayout axleLayout;
    private FloatingActionButton addAxleButton;
    private FloatingActionButton removeAxleButton;

    // tab row => [imageView, spinner]
    private SparseArray<View[]> axleViews;

    /*
     *   Codes
     */

    private AxleFunction[] axleTypes; // for axle spinners
    /**
     * Shown by the type spinner in this order; onItemSelected indexes it with the spinner
     * position, and it is filled in onCreateView.
     */
    private VehicleType[] vehicleTypes;

    /*
     *   Operations
     */

    Listener listener;

    /* ========================================================================
    * Constructors
    * =======================================================================*/

    public CreateVehicleFragment() {
    }

    /**
     * builder.selection must be non-null because its vehicle is read here. editable is true for a
     * new vehicle or one whose tyre map is null or empty, so a vehicle with mounted tyres opens
     * with its axle layout locked.
     */
    @SuppressLint("ValidFragment")
    private CreateVehicleFragment(@NonNull Builder builder) {
        this.title = builder.title;
        this.listener = builder.listener;
        this.dictionary = builder.dictionary;
        this.embedded = builder.embedded;

        // check if we need to open the fragment to edit the vehicle information
        this.selection = builder.selection;
        this.vehicle = this.selection.vehicle;
        this.editable = this.vehicle == null || MapUtils.isEmpty(this.vehicle.getTyres());
    }

    /* ========================================================================
     * Methods
     * =======================================================================*/

    private static String markRequired(String text) {
        // Appends the required-field marker, e.g. "Plate number" becomes "Plate number *".
        return new StringBuilder(text).append(" *").toString();
    }

    /**
     * Tries the dictionary first with the key and format args; a null or empty result falls back
     * to getString(defaultTextRes). With no default resource, whatever the dictionary gave,
     * possibly null or empty, is returned.
     */
    private String translateOrDefault(@NonNull String key, @StringRes Integer defaultTextRes, @Nullable Object... args) {
        String result = null;
        if (dictionary != null)
            result = dictionary.format(key, args);

        if ((result == null || result.isEmpty()) && defaultTextRes != null)
            result = getString(defaultTextRes);

        return result;
    }

    /**
     * Sends the axle count and each axle's tyre capacity in list order, e.g. a single steer axle
     * plus a twin drive axle gives 2 and [2, 4]. It runs after each change to the axle count or a
     * capacity so the drawing stays in step.
     */
    private void refreshThumbnail() {
        // Post the axles configurations that will be displayed in the thumbnail
        List<Integer> capacities = new ArrayList<>();
        for (TirePosition axle : axles) capacities.add(axle.getCapacity());
        thumbnail.setAxleConfiguration(axles.size(), capacities);
    }

    /**
     * Posting to the scroll view's queue runs the scroll after the current UI work, by which time
     * views just added to the thumbnail are laid out and the edge includes them.
     */
    private void scrollToEdge(final int edge) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(edge);
            }
        });
    }

    /**
     * Add an axle to the vehicle view, up to 12 axles.
     *
     * @param twin <b>true</b> for an axle with twin tyres (4 tyres), <b>false</b> otherwize (2 tyres)
     */
    private void addAxle(@NonNull AxleFunction axleFunc, boolean twin) {
        // Caps the layout at 12 axles; further calls return without doing anything.
        if (axles.size() >= 12) {
            return;
        }

        // Add the axle to the list
        int axleIndex = axles.size() + 1;
        // Axle indexes are 1-based and equal list position + 1, e.g. the third axle added has
        // index 3, sits in grid row 2 and is keyed 3 in axleViews; removal takes only the last
        // axle, so the indexes stay contiguous.
        axles.add(new AxleSlot(axleFunc, twin ? 4 : 2, axleIndex));
        refreshThumbnail();

        // Register axle views in a map to access them later
        axleViews.put(axleIndex, new View[]{
                createAxleImage(twin, axleIndex - 1),
                createAxleSpinner(axleIndex, axleIndex - 1)
        });

        // scroll down to show the new axle
        scrollToEdge(View.FOCUS_DOWN);
    }

    /**
     * Adds a clickable tyre icon for the axle at list position arrayIndex to the thumbnail grid,
     * in that row and column 4. Its two tags carry the 1-based axle index and whether the axle is
     * currently twin, which onClick reads to toggle it.
     */
    private ImageView createAxleImage(boolean twin, int arrayIndex) {
        // Create the tyres image of the axle, colored with the theme accent color
        ImageView tyres = new ImageView(getContext());
        Drawable vectorAsset = ContextCompat.getDrawable(getContext(), AppResources.Drawables.circle_accentshape);
        int accentColor = WidgetUtils.getThemeColor(getContext(), AppResources.Attrs.colorAccent, Color.GRAY);
        vectorAsset.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        tyres.setBackgroundDrawable(vectorAsset);
        TirePosition axle = axles.get(arrayIndex);
        // Single axles (capacity 2) retint the circle with the structure colour, while twin axles
        // keep the accent colour; onClick switches between these same two colours.
        if (axle.getCapacity() == 2) {
            int color = ContextCompat.getColor(getContext(), AppResources.Colors.vehicle_structure_color);
            tyres.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        tyres.setImageResource(AppResources.Drawables.twintyres);
        tyres.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        tyres.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        tyres.setTag(AppResources.Ids.vwtag_createVehicle_axleIndex, arrayIndex + 1);
        tyres.setTag(AppResources.Ids.vwtag_createVehicle_previousState, axles.get(arrayIndex).getCapacity() == 4);
        tyres.setOnClickListener(this);
        // Disabled when the vehicle already has tyres, so its twin or single state cannot be
        // changed.
        tyres.setEnabled(editable);

        GridLayout.LayoutParams tyresLp = new GridLayout.LayoutParams();
        tyresLp.rowSpec = GridLayout.spec(arrayIndex, GridLayout.CENTER);
        tyresLp.columnSpec = GridLayout.spec(4, GridLayout.CENTER);
        tyresLp.leftMargin = WidgetUtils.dpToPx(getContext(), 20);
        tyresLp.height = tyresLp.width = WidgetUtils.dpToPx(getContext(), 40);

        thumbnail.addView(tyres, tyresLp);
        return tyres;
    }

    /**
     * Adds the axle function spinner to the same grid row in column 5 and preselects the axle's
     * current function. Its tag holds the 1-based axle index that onItemSelected uses to find the
     * axle.
     */
    private MaterialSpinner createAxleSpinner(int axleIndex, int arrayIndex) {
        MaterialSpinner axleSpin = new MaterialSpinner(getContext());

        int textColor = ContextCompat.getColor(getContext(), AppResources.Colors.default_text_grey_light);
        axleSpin.setBaseColor(textColor);

        int hightlightColor = WidgetUtils.getThemeColor(getContext(), AppResources.Attrs.colorAccent, Color.GRAY);
        axleSpin.setHighlightColor(hightlightColor);
        // The arrow colour is written straight into the spinner's arrowColor field by reflection;
        // if that fails the error is only logged and the arrow keeps its default colour.
        setFieldValue(axleSpin, "arrowColor", textColor);

        FormattingAdapter adapter = new FormattingAdapter<>(Arrays.asList(axleTypes), dictionary, "dico_createVeh_axleType");
        axleSpin.setAdapter(adapter);
        axleSpin.setSelection(adapter.indexOf(axles.get(arrayIndex).getType()));

        axleSpin.setTag(AppResources.Ids.vwtag_createVehicle_axleIndex, axleIndex);
        axleSpin.setOnItemSelectedListener(this);
        axleSpin.setEnabled(editable);

        GridLayout.LayoutParams axleSpinLp = new GridLayout.LayoutParams();
        axleSpinLp.rowSpec = GridLayout.spec(arrayIndex);
        axleSpinLp.columnSpec = GridLayout.spec(5, GridLayout.FILL);
        axleSpinLp.leftMargin = WidgetUtils.dpToPx(getContext(), 15);
        thumbnail.addView(axleSpin, axleSpinLp);
        return axleSpin;
    }

    /**
     * getDeclaredField looks only at the target's own class, not its superclasses; access is
     * forced and the value assigned. Any exception, such as a missing field or a type mismatch, is
     * caught and logged under logTag.
     */
    private static void setFieldValue(@NonNull Object target, @Nullable String fieldName, Object value) {
        try {
            Field field = target.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(target, value);
        } catch (Exception e) {
            Log.e(logTag, String.format("cannot find %s property on %s", fieldName, target.getClass().getSimpleName()));
        }
    }

    /**
     * Joins the names with ", " and no trailing separator, e.g. [North, South] gives "North,
     * South"; an empty list gives an empty string.
     */
    private String joinGroupNames() {
        String result = "";
        int position = 0;
        for (VehicleGroup group : groups) {
            result = result.concat(group.getName());
            if (position !=(groups.size() - 1))
                result = result.concat(", ");
            position++;
        }
        return result;
    }

    /* ========================================================================
    * Implemented methods
    * =======================================================================*/

    @Override
    public void onClick(View view) {
        // The two buttons are matched by id before the ImageView test because FloatingActionButton
        // is itself an ImageView subclass; in the other order they would be handled as tyre icons.
        if (addAxleButton.getId() == view.getId()) {
            // getLast throws on an empty list, so this branch needs at least one axle in place, as
            // a selected vehicle type provides.
            TirePosition last = axles.getLast();
            addAxle(last.getType(), last.getCapacity() == 4); // same axle type and same capacity as the last axle

        } else if (removeAxleButton.getId() == view.getId()) {
            int minimum = VehicleType.TRAILER.equals(selectedType) ? 1 : 2; // 1 axle required for trailer, 2 for the others
            if (axles.size() <= minimum)
                return;

            // Remove the axle from the set
            TirePosition last = axles.removeLast();

            // Remove the views from the thumbnail
            for (View axleView : axleViews.get(last.getIndex()))
                thumbnail.removeView(axleView);
            // Views are removed under the axle's own index, which keeps the SparseArray keys
            // paired with the list; refreshThumbnail then redraws with one axle fewer.
            axleViews.remove(last.getIndex());
            refreshThumbnail();

        } else if (view instanceof ImageView) {
            // State (twin|single) < should work fine : just change a field within a axle reference update >
            boolean previousState = (boolean) view.getTag(AppResources.Ids.vwtag_createVehicle_previousState);
            // previousState true means the axle is currently twin, so it becomes single (capacity
            // 2, structure colour) and the tag flips to false; a second tap reverses it. Casting
            // to AxleSlot changes the capacity in place without rebuilding the views.
            int axleIndex = (int) view.getTag(AppResources.Ids.vwtag_createVehicle_axleIndex);
            ((AxleSlot) axles.get(axleIndex - 1)).capacity = previousState ? 2 : 4;
            int color = previousState ? ContextCompat.getColor(getContext(), AppResources.Colors.vehicle_structure_color) : WidgetUtils.getThemeColor(getContext(), AppResources.Attrs.colorAccent, Color.BLACK);
            view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            view.setTag(AppResources.Ids.vwtag_createVehicle_previousState, !previousState);
            // Refresh the thumbnail
            refreshThumbnail();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the options-menu callbacks below to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Standalone mode inflates the menu into the fragment's own toolbar; embedded mode builds
        // it in onPrepareOptionsMenu instead.
        if (!embedded)
            toolbar.inflateMenu(AppResources.Menus.create_vehicle_menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the content
        View fragmentView = inflater.inflate(AppResources.Layouts.featmod_fragment_create_vehicle, container, false);

        /*
         *   Views
         */

        if (!embedded)
            toolbar = (Toolbar) fragmentView.findViewById(AppResources.Ids.toolbar_createVehicle);
        scrollView = (NestedScrollView) fragmentView.findViewById(AppResources.Ids.scrollvw_createVehicle);

        plateNumberLayout = (TextInputLayout) fragmentView.findViewById(AppResources.Ids.inputlayout_createVehicle_plateNumber);
        fleetNumberLayout = (TextInputLayout) fragmentView.findViewById(AppResources.Ids.inputlayout_createVehicle_fleetNumber);
        plateNumberEdit = (TextInputEditText) fragmentView.findViewById(AppResources.Ids.edtvw_createVehicle_plateNumber);
        fleetNumberEdit = (TextInputEditText) fragmentView.findViewById(AppResources.Ids.edtvw_createVehicle_fleetNumber);

        vehicleTypeSpinner = (MaterialSpinner) fragmentView.findViewById(AppResources.Ids.spinner_createVehicle_vehicleType);
        vehicleGroupSpinner = (VehicleGroupSpinner) fragmentView.findViewById(AppResources.Ids.spinner_createVehicle_vehicleGroup);
        locationSpinner = (MaterialSpinner) fragmentView.findViewById(AppResources.Ids.spinner_createVehicle_vehicleLocation);

        thumbnail = (ThumbnailVehicleView) fragmentView.findViewById(AppResources.Ids.thumbnail_createVehicle_veh);

        axleLayout = (LinearLayout) fragmentView.findViewById(AppResources.Ids.layout_createVehicle_axleManagement);
        addAxleButton = (FloatingActionButton) fragmentView.findViewById(AppResources.Ids.fab_createVehicle_addAxle);
        removeAxleButton = (FloatingActionButton) fragmentView.findViewById(AppResources.Ids.fab_createVehicle_removeAxle);

        /*
         *   Views properties
         */

        if (!embedded) {
            // Initialize the toolbar
            toolbar.setTitle(title != null ? title : getString(AppResources.Strings.default_title_createVehicle));
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
            // The toolbar is looked up and shown only when not embedded; in embedded mode it stays
            // null, and each toolbar use in this class is guarded by !embedded.
            toolbar.setVisibility(View.VISIBLE);
        }

        // Axle spinners offer every tirecare function except SPARE and SELF_STEERING.
        // onItemSelected maps a spinner position straight into this array, so the spinner adapter
        // and the lookup must use the same array.
        axleTypes = org.apache.commons.lang3.ArrayUtils.removeElements(AxleFunction.tirecareTypes(), new AxleFunction[]{AxleFunction.SPARE, AxleFunction.SELF_STEERING});
        vehicleTypes = VehicleType.tirecareTypes();

        // Initialize the spinners
        vehicleTypeSpinner.setAdapter(new FormattingAdapter(Arrays.asList(vehicleTypes), dictionary, "dico_createVeh_vehType"));
        vehicleTypeSpinner.setOnItemSelectedListener(this);
        // The hint takes the spinner's first position, which is why the pre-selection below adds 1
        // to the list index.
        vehicleTypeSpinner.setHint(markRequired(translateOrDefault("dico_createVeh_hint_vehType", AppResources.Strings.default_hint_vehicleType)));
        // The adapter starts with a copy of the edited vehicle's groups selected, or none, and
        // groups is pointed at the adapter's own selectedItems list.
        groupAdapter = new SortedGroupAdapter(this.selection.groups, this.selection.vehicle != null ? new ArrayList<>(this.selection.vehicle.getGroups()) : null);
        groups = groupAdapter.selectedItems;
        vehicleGroupSpinner.setAdapter(groupAdapter);
        vehicleGroupSpinner.setOnItemSelectedListener(this);
        // With more than one group selected the hint lists their names; with zero or one it shows
        // the translated default hint.
        vehicleGroupSpinner.setHint(
                org.apache.commons.collections4.CollectionUtils.isNotEmpty(groups) && groups.size() > 1 ? joinGroupNames(): translateOrDefault("dico_createVeh_hint_vehGroups", AppResources.Strings.default_hint_vehicleGroups)
        );
        // Location spinner
        locationAdapter = new SortedItemAdapter(this.selection.locations);
        locationSpinner.setAdapter(locationAdapter);
        locationSpinner.setOnItemSelectedListener(this);
        locationSpinner.setHint(translateOrDefault("dico_createVeh_hint_vehLocation", AppResources.Strings.default_hint_vehicleLocation));

        addAxleButton.setOnClickListener(this);
        removeAxleButton.setOnClickListener(this);

        // Must exist before any addAxle call; these calls happen when a vehicle type is selected.
        axleViews = new SparseArray<>();

        plateNumberLayout.setHint(markRequired(translateOrDefault("dico_createVeh_hint_immat", AppResources.Strings.default_hint_plateNum)));

        // Any edit to the plate clears the error left by a failed validation.
        plateNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // reset errors
                plateNumberLayout.setError(null);
                plateNumberLayout.setErrorEnabled(false);
            }
        });

        // No required marker on the fleet number; an empty value is sent as null on validation.
        fleetNumberLayout.setHint(translateOrDefault("dico_createVeh_hint_customCode", AppResources.Strings.default_hint_fleetNum));

        // If it's an editing view, change fill the formular
        if (vehicle != null) {
            selectedLocation = vehicle.getLocations();
            // groups now holds its own copy until the next group selection or validation reads the
            // adapter's selectedItems again.
            groups = new ArrayList<>(vehicle.getGroups());
            selectedType = vehicle.getType();

            // indexOf gives -1 for a type not in the list, which becomes 0, the hint position; a
            // known type lands one past its list index.
            vehicleTypeSpinner.setSelection(Arrays.asList(vehicleTypes).indexOf(selectedType) + 1 /* for having the hint*/);

            if (selectedLocation != null) {
                // Posted so the selection is applied after the current setup pass; the +1 skips
                // the hint, e.g. the first location is set at position 1.
                locationSpinner.post(new Runnable() {
                    @Override
                    public void run() {
                        int index = locationAdapter.getItems().indexOf(selectedLocation) + 1;
                        locationSpinner.setSelection(index);
                    }
                });
            }

            if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(groups)) {
                vehicleGroupSpinner.post(new Runnable() {
                    @Override
                    public void run() {
                        // Preselects the first of the adapter's selected groups, offset by one for
                        // the hint.
                        int index = groupAdapter.getItems().indexOf(groupAdapter.selectedItems.get(0)) + 1;
                        vehicleGroupSpinner.setSelection(index);
                    }
                });
            }

            // if the vehicle is locked for editing, lock the vehicle type spinner and the add buttons
            if (!editable) {
                // A vehicle with tyres keeps its type and axle count: the type spinner is disabled
                // and both axle buttons hidden, while the tyre icons and axle spinners were
                // disabled when created.
                vehicleTypeSpinner.setEnabled(false);
                addAxleButton.setVisibility(View.GONE);
                removeAxleButton.setVisibility(View.GONE);
            }

            // set the vehicle plate number and fleet number
            fleetNumberLayout.getEditText().setText(vehicle.getCustomCode());
            plateNumberLayout.getEditText().setText(vehicle.getImmat());

        }

        return fragmentView;
    }

    /**
     * Dispatches on the parent's view id to the type, group and location spinners; any other
     * parent is an axle spinner built by createAxleSpinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == vehicleTypeSpinner.getId()) {
            KeyboardUtils.hideKeyboard(getActivity());

            // A negative position means no type, which leads to the branch that hides the axle
            // editor.
            selectedType = position >= 0 ? vehicleTypes[position] : null;

            if (selectedType != null) {
                // Remove old errors
                vehicleTypeSpinner.setError(null);

                // Clear already filed axles
                axles.clear();
                // The list, the view map and the thumbnail's child views are cleared together, so
                // addAxle numbers the new axles from 1 again.
                axleViews.clear();
                thumbnail.removeAllViews();

                // Pre-set axles if it's an editing vehicle, or we don't have to add axles manually otherwize
                if (vehicle != null && vehicle.getType().equals(selectedType)) {
                    for (TirePosition axle : vehicle.getAxles()) {
                        addAxle(axle.getType(), axle.getCapacity() == 4);
                    }
                } else {
                    // Add the default axles
                    switch (selectedType) {
                        case TRAILER: // 3
                            addAxle(AxleFunction.CARRY, false);
                            addAxle(AxleFunction.CARRY, false);
                            addAxle(AxleFunction.CARRY, false);
                            break;
                        case CAR: // 2
                            addAxle(AxleFunction.DRIVE, false);
                            addAxle(AxleFunction.CARRY, false);
                            break;
                        default: // 2
                            addAxle(AxleFunction.STEER, false);
                            addAxle(AxleFunction.DRIVE, true);
                            break;
                    }
                }

                // vehicle type selected : show the thumbnail and the axle configuration
                thumbnail.setVisibility(View.VISIBLE);
                axleLayout.setVisibility(View.VISIBLE);
            } else { // remove the already filled axles if exists
                // With the thumbnail and axle layout hidden there is nothing to edit until a type
                // is picked again, and that pick clears and rebuilds the axles.
                axles.clear();
                // no vehicle type selected : hide the thumbnail and the axle configuration
                thumbnail.setVisibility(View.GONE);
                axleLayout.setVisibility(View.GONE);
            }

        } else if (parent.getId() == vehicleGroupSpinner.getId()) {
            // Re-read from the adapter on each callback, so groups follows the adapter's
            // selectedItems.
            groups = groupAdapter.selectedItems;

            if (org.apache.commons.collections4.CollectionUtils.isEmpty(groups)) {
                lastPosition = -2;
            }

            // Negative positions and the echo of the programmatic selection below are dropped, and
            // the flag is used only once.
            if (position < 0 || ignoreSelection) {
                ignoreSelection = false;
                return;
            }

            // Each user pick toggles membership, adding an unselected group or removing a selected
            // one. E.g. with [A] selected, picking B gives [A, B] and the hint "A, B"; picking A
            // then gives [B].
            if (lastPosition != -1) {
                VehicleGroup selectedGroup = (VehicleGroup) vehicleGroupSpinner.getItemAtPosition(position);
                boolean removeGroup = groups.contains(selectedGroup);

                if (removeGroup)
                    groupAdapter.selectedItems.remove(selectedGroup);
                else
                    groupAdapter.selectedItems.add(selectedGroup);

                groups = groupAdapter.selectedItems;

                // Avoid handling this programmatic selection again
                if (removeGroup && groups.size() > 0) {
                    // Moves the spinner to the first remaining group (+1 for the hint), and
                    // ignoreSelection turns the resulting callback into a no-op.
                    ignoreSelection = true;
                    vehicleGroupSpinner.setSelection(groupAdapter.indexOf(groups.get(0)) + 1);
                }
                vehicleGroupSpinner.setHint(groups.size() > 1 ? joinGroupNames(): translateOrDefault("dico_createVeh_hint_vehGroups", AppResources.Strings.default_hint_vehicleGroups));
            }
            lastPosition = position;
            // With no group left the spinner returns to the hint and lastPosition becomes -2, so
            // the next pick is handled as a toggle rather than as the initial selection.
            if (groups.size() == 0) {
                // initialisation of variables
                vehicleGroupSpinner.setSelection(0);
                lastPosition = -2;
            }
        } else if (parent.getId() == locationSpinner.getId()) {
            // Only non-negative positions change the location; a negative one keeps the previous
            // choice.
            if (position >= 0) {
                if (selectedLocation != null)
                    selectedLocation = null;

                selectedLocation = (Location2) locationSpinner.getItemAtPosition(position);
            }
        } else {
            // Axle function selection
            int axleIndex = (int) parent.getTag(AppResources.Ids.vwtag_createVehicle_axleIndex);
            // The position indexes axleTypes directly, and the function is set in place on the
            // AxleSlot. The thumbnail is not redrawn because refreshThumbnail uses only counts and
            // capacities.
            AxleFunction selection = axleTypes[position];
            ((AxleSlot) axles.get(axleIndex - 1)).type = selection;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The validate item returns true even with no listener set, and in that case nothing is
     * checked.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == AppResources.Ids.menuitem_createVehicle_validate) {
            if (listener != null) {
                boolean valid = true;

                // Plate number and vehicle type are both checked before returning, so each missing
                // one shows its own error in the same pass.
                if (plateNumberEdit.getText().length() == 0) {
                    plateNumberLayout.setError(translateOrDefault("dico_createVeh_error_plateNum_man", AppResources.Strings.default_errtext_create_veh_plate_num_man));
                    valid = false;
                }

                if (selectedType == null) {
                    vehicleTypeSpinner.setError(translateOrDefault("dico_createVeh_error_vehType_man", AppResources.Strings.default_errtext_create_veh_type_man));
                    valid = false;
                }

                // Listener will not be called if "plate number" or "fleet code" exceeds 16 length
                if (plateNumberEdit.getText().length() > 16 || fleetNumberEdit.getText().length() > 16)
                    valid = false;

                // Listener will be called only if all data are valid
                if (valid) {
                    // Final synthesis
                    String plateNumber = plateNumberEdit.getText().toString();
                    String fleetCode = fleetNumberEdit.getText().toString();  // fleetCode is null if empty
                    if (fleetCode.isEmpty())
                        fleetCode = null;
                    groups = groupAdapter.selectedItems;
                    // This one object drives both the summary in the dialog and the value given to
                    // the listener; VehicleData is passed where the Listener expects a Vehicle2.
                    final VehicleData vehicleData = new VehicleData(plateNumber, fleetCode, selectedType, axles, selectedLocation, groups);
                    // Prepare the dialog to render

                    VehicleInfoView view = new VehicleInfoView(getContext());
                    view.setAdapter(new VehicleInfoAdapter(vehicleData));

                    StyledDialogBuilder dialog = new StyledDialogBuilder();
                    dialog.cancelable = true;
                    dialog.description = vehicle == null ?
                            translateOrDefault("dico_createVeh_confirmCreate", AppResources.Strings.default_confirm_create) :
                            translateOrDefault("dico_createVeh_confirmUpdate", AppResources.Strings.default_confirm_update);
                    dialog.customView = view;
                    // The listener runs only from the positive button; cancelling leaves the form
                    // as it was.
                    dialog = dialog.setPositive(getString(AppResources.Strings.default_label_ok), new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    listener.onVehicleValidated(vehicleData);
                                }
                            })
                            .setNegative(translateOrDefault("dico_createVeh_label_cancel", AppResources.Strings.default_label_cancel), null);

                    // Show the dialog on the fly
                    dialog.showOnBuild = true;
                    dialog.build(getContext());

                } else {
                    // errors
                    scrollToEdge(View.FOCUS_UP);
                    scrollToEdge(View.FOCUS_UP);
                }
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // In embedded mode the home item is left unhandled, returning false, so the host
            // activity deals with it.
            if (!embedded) getActivity().onBackPressed();
            return !embedded;
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The activity menu is rebuilt on every prepare, and clearing first stops the items from
        // being added twice. The title and up arrow are set only when a title was given.
        if (embedded) {
            menu.clear();
            getActivity().getMenuInflater().inflate(AppResources.Menus.create_vehicle_menu, menu);
            if (title != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (embedded) {
            // Makes the menu be prepared again, so onPrepareOptionsMenu installs this fragment's
            // embedded menu.
            getActivity().invalidateOptionsMenu();
        }
    }

    /* ========================================================================
     *   Interface definition
     * =======================================================================*/

    public interface Listener {

        /**
         * Called when the vehicle is validated
         *
         * @param data the data related to the vehicle
         */
        void onVehicleValidated(Vehicle2 data);
    }

    /* ========================================================================
     *   Builder
     * =======================================================================*/

    public final static class Builder {
        /**
         * Package access, so only code in this package can set it; when null the toolbar shows the
         * default title.
         */
        String title;
        /**
         * False by default, which gives the fragment its own toolbar.
         */
        public boolean embedded = false;
        public StringFormatter dictionary;
        public CreateVehicleFragment.Listener listener;
        /**
         * Must be set before build: the constructor reads its vehicle, and onCreateView reads its
         * groups and locations.
         */
        public VehicleSelection selection;

        public Builder() {
        }

        @NonNull
        public final CreateVehicleFragment build() {
            return new CreateVehicleFragment(this);
        }
    }
}
