/*
 * Shows a form that creates or edits one tyre position on an axle: a product picked by brand and
 * search, the serial number, the TIN, the regroove flag, and associations with mileage-counter
 * devices and a TPMS value. The Builder fills the fields, and onCreateView binds the widgets,
 * loads brands in the background and then calls fillFromPosition. Watchers and listeners keep the
 * pattern and width suggestions and the product spinner in step with the chosen brand and type.
 * Edits build up in the PositionForm held in changes: collectFormData copies widget values into
 * it, hasChanges drops values equal to the edited position, and savePosition hands the result to
 * the SaveListener. isEmpty catches an exit with unsaved changes and offers to save or ignore
 * them.
 */
package com.brasano.tid_features.position;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.brasano.model.codes.DeviceType;
import com.brasano.model.codes.TyreCondition;
import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.Device2;
import com.brasano.model.entities.Organization;
import com.brasano.model.entities.Tyre;
import com.brasano.model.entities.Tyre2;
import com.brasano.model.entities.Vehicle2;
import com.brasano.tyre.model.search.DistinctValueFinder;
import com.brasano.tid_features.AppResources;
import com.brasano.tid_features.EmptyCheckable;
import com.brasano.tid_widgets.CollapseAnimation;
import com.brasano.tid_widgets.ExpandAnimation;
import com.brasano.tid_widgets.KeyboardUtils;
import com.brasano.tid_widgets.SnackbarUtils;
import com.brasano.tid_widgets.StringFormats;
import com.brasano.tid_widgets.StringFormatter;
import com.brasano.tid_widgets.StyledDialogBuilder;
import com.brasano.tid_widgets.WidgetUtils;
import com.brasano.tid_widgets.adapters.SortedBrandAdapter;
import com.brasano.tid_widgets.adapters.VehicleInfoAdapter;
import com.brasano.tid_widgets.components.ClearableEditText;
import com.brasano.tid_widgets.items.VehicleInfoView;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Allows to create or edit a vehicle position.
 */
public final class PositionFragment extends Fragment implements
        View.OnClickListener, AdapterView.OnItemSelectedListener, EmptyCheckable {
    /**
     * Activity Result
     */
    SaveListener saveListener;
    /**
     * Details attributes
     */
    @Nullable
    protected Vehicle2 vehicle;
    /**
     * Position being edited; null when creating. collectFormData, hasChanges and savePosition all
     * branch on it, and Builder.setProducts sets it to null when it gets a non-empty product set.
     */
    @Nullable
    protected Tyre2 existingPosition;
    /**
     * Current TPMS value of the position, seeded from existingPosition in the constructor; a
     * non-empty value makes tintFab show the TPMS button as selected.
     */
    protected String tpms;
    /**
     * Products offered for quick selection; replaced by the result of each product search in
     * onProductsLoaded.
     */
    protected Set<Tyre> products;
    /**
     * Mileage-counter devices currently shown as associated; addCkm adds to it and the dissociate
     * choice in onClick empties it, while the pending differences are kept in changes.
     */
    protected Set<Device2> ckms;
    /**
     * Local logic
     */
    protected PositionForm changes;
    /**
     * Explicit page title; when null, getTitle builds one from the axle and wheel indexes.
     */
    protected String title;
    /**
     * Resources
     */
    protected StringFormatter dictionary;
    /**
     * adapter
     */
    protected PositionDataProvider dataProvider;
    /**
     * Receives the duplication choice made in onOptionsItemSelected before the save runs.
     */
    protected PositionDataProvider.ValueListener optionStore;
    /**
     * Form fields
     */
    protected Toolbar toolbar;
    protected NestedScrollView scrollView;
    protected View associationsLayout;
    protected View productSearchLayout;
    protected View descriptionLayout;
    protected TextView productTitle;
    protected MaterialSpinner brandSpinner;
    protected MaterialSpinner productSpinner;
    protected TextInputLayout patternLayout;
    protected TextInputLayout widthLayout;
    protected TextInputLayout serialNumberLayout;
    protected TextInputLayout tinLayout;
    protected ClearableEditText patternEdit;
    protected ClearableEditText widthEdit;
    protected TextInputEditText serialNumberEdit;
    protected TextInputEditText tinEdit;
    protected AppCompatCheckBox newTypeCheckBox;
    protected AppCompatCheckBox retreadCheckBox;
    protected FABProgressCircle progressButton;
    protected FloatingActionButton searchButton;
    protected FloatingActionButton ckmButton;
    protected FloatingActionButton tpmsButton;
    protected SwitchCompat regrooveSwitch;
    protected SortedBrandAdapter brandAdapter;
    protected TyreAdapter productAdapter;
    /**
     * Brand chosen in the brand spinner; it is required before a product search and is used to
     * filter pattern and width suggestions.
     */
    protected Organization selectedBrand;
    /**
     * Computes pattern and width suggestions from the tyres loaded for the selected brand; it is
     * created at the end of onCreateView and refilled each time a different brand is selected.
     */
    protected DistinctValueFinder valueFinder;
    /**
     * Technical
     */
    protected boolean embedded;
    /**
     * Set only by cancelAndExit so that the next isEmpty call returns false and the back
     * navigation goes through.
     */
    protected boolean exiting = false;
    /**
     * Indexes: 0 shows the TPMS button and 1 the mileage-counter button; when all three are false
     * the whole association card is hidden.
     */
    protected boolean[] visibleSections = {true, true, true};
    /**
     * True while a product search started by the search button is running; onProductsLoaded
     * ignores results that arrive while it is false.
     */
    protected boolean searching = false;
    /**
     * When true, the product spinner is disabled, brands are not loaded, the product section
     * cannot be toggled and the search button does nothing.
     */
    protected boolean productLocked = false;
    /**
     * When true, savePosition rejects a save unless a real tyre, not just a brand, is selected.
     */
    protected boolean productRequired = false;
    /**
     * Mirrors the pattern and width fields, filled by the text watchers; an empty string means no
     * filter and is passed as null to searches and suggestions.
     */
    protected String patternText = "";
    protected String widthText = "";
    /**
     * Set when a search is launched and cleared on save; while set, hasChanges keeps a selected
     * product even if it equals the current one.
     */
    protected boolean searchPending = false;
    /**
     * Counts brand selection events up to 1; when editing a position that has a brand, the first
     * event is skipped so that it does not wipe the pattern and product shown for that position.
     */
    protected int brandSelectionCount = 0;
    /**
     * Reacts to pattern edits: it clears the errors, empties the width (which fires widthWatcher),
     * hides the product list and recomputes the width suggestions for the brand, pattern and type.
     */
    protected final TextWatcher patternWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable editable) {
            patternLayout.setError(null);
            widthLayout.setError(null);
            patternText = editable.toString();
            patternEdit.setClearEnabled(!patternText.isEmpty());
            // A new pattern makes the old width suggestion stale, so the width is cleared before
            // the new suggestions are set.
            widthEdit.setText("");
            resetProductSpinner();

            // Without a brand there is nothing to filter, so suggestions are removed; with a
            // brand, an empty pattern is sent as null so that widths for every pattern are
            // offered.
            if (selectedBrand != null) {
                String typeCode = getTypeCode();
                widthEdit.setSuggestions(valueFinder.distinctValues(
                        selectedBrand.getName(),
                        patternText.isEmpty() ? null : patternText,
                        typeCode, DistinctValueFinder.Attribute.WIDTH));
            } else {
                widthEdit.setSuggestions(null);
            }
        }
    };
    /**
     * Records the width and invalidates any listed products, because they came from a search with
     * different criteria.
     */
    protected final TextWatcher widthWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable editable) {
            widthText = editable.toString();
            patternLayout.setError(null);
            widthLayout.setError(null);
            widthEdit.setClearEnabled(!widthText.isEmpty());
            resetProductSpinner();
        }
    };
    /**
     * Shared by both type check boxes: it re-checks a box being unchecked when the other is
     * already unchecked, so at least one type always stays checked and getTypeCode never sees both
     * cleared.
     */
    protected final CompoundButton.OnCheckedChangeListener typeListener
            = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Example: with only New checked, unchecking New fails the second part of the test
            // (Retread is unchecked too), so New is checked again.
            if ((compoundButton.getId() == newTypeCheckBox.getId() &&
                    !b && !retreadCheckBox.isChecked()) ||
                    (compoundButton.getId() == retreadCheckBox.getId() &&
                            !b && !newTypeCheckBox.isChecked())) {
                compoundButton.setChecked(true);
            }

            // The type filter has changed, so pattern suggestions (unfiltered by pattern) and
            // width suggestions (filtered by the current pattern) are both recomputed.
            if (selectedBrand != null) {
                String typeCode = getTypeCode();
                patternEdit.setSuggestions(valueFinder.distinctValues(
                        selectedBrand.getName(), null,
                        typeCode, DistinctValueFinder.Attribute.PATTERN));
                widthEdit.setSuggestions(valueFinder.distinctValues(
                        selectedBrand.getName(), patternText.isEmpty() ? null : patternText,
                        typeCode, DistinctValueFinder.Attribute.WIDTH));
            }
        }
    };
    /**
     * The initial type of the position.
     * <p>
     * When set, the type check boxes are preset to that type and disabled.
     */
    protected TyreCondition initialType;
    /**
     * Axle index and index on axle of the position; used for the default title and to highlight
     * the wheel on the vehicle thumbnail.
     */
    protected AxlePosition positionData;

    /**
     * Default constructor
     */
    public PositionFragment() {}

    /**
     * Used only by Builder.build. Every builder field is copied in, the TPMS value is seeded from
     * the edited position, and the fragment registers itself as the provider's delegate.
     */
    @SuppressLint("ValidFragment")
    private PositionFragment(final Builder builder) {
        this.title = builder.title;
        this.dictionary = builder.dictionary;
        this.visibleSections = builder.visibleSections;
        this.embedded = builder.embedded;
        this.productLocked = builder.productLocked;
        this.productRequired = builder.productRequired;
        this.dataProvider = builder.adapter;
        this.saveListener = builder.saveListener;
        this.initialType = builder.initialType;
        this.positionData = builder.positionData;
        this.vehicle = builder.vehicle;
        this.existingPosition = builder.existingPosition;
        if (existingPosition != null) {
            this.tpms = existingPosition.getTpms();
        }
        this.products = builder.products;
        this.ckms = builder.ckms;
        // The form starts from the axle position only; widget values are copied into it later by
        // collectFormData.
        this.changes = new PositionForm(positionData);
        if (dataProvider != null) {
            this.dataProvider.delegate = this;
        }
        this.optionStore = builder.optionStore;
    }

    /**
     * Creates a dialog from a view.
     *
     * @param view the custom view to build the dialog on.
     * @return the newly created dialog.
     */
    private AlertDialog createDialog(View view) {
        // Wraps an inflated layout in an AlertDialog with the transparent dialog theme; used for
        // the save-choice, mileage-counter and duplication pickers.
        return new AlertDialog.Builder(getActivity(),
                AppResources.Styles.dialog_transparent_theme).setView(view).create();
    }

    /**
     * Apply background color and image to FAB.
     * <p>
     * If an association is set, the accent color with a black icon is applied,
     * else grey with a white icon.
     *
     * @param fab The fab
     */
    private void tintFab(@NonNull FloatingActionButton fab) {
        // Only the mileage-counter and TPMS buttons get an icon; for any other id the icon is left
        // as is and the button just turns grey. Example: a non-empty ckms set gives the accent
        // color (green if the theme lacks it) with a black icon.
        Integer drawable = null;
        boolean selected = false;

        int id = fab.getId();

        if (id == AppResources.Ids.fab_positionFrag_assoCkm) {
            drawable = AppResources.Icons.ic_ckm_named;
            selected = CollectionUtils.isNotEmpty(ckms);
        } else if (id == AppResources.Ids.fab_positionFrag_assoTpms) {
            drawable = AppResources.Icons.ic_tpms_named;
            selected = org.apache.commons.lang3.StringUtils.isNotEmpty(tpms);
        }

        int color = selected ? WidgetUtils.getThemeColor(
                getActivity(), AppResources.Colors.colorAccent, Color.GREEN) : Color.GRAY;
        int forecolor = selected ? Color.BLACK : Color.WHITE;
        if (drawable != null) {
            fab.setImageDrawable(WidgetUtils.getTintedDrawable(getActivity(), drawable, forecolor));
        }
        fab.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Silently skips ids that the inflated layout does not contain.
     */
    private static void setClickListenerById(@NonNull View parent, @IdRes int id,
                                             View.OnClickListener listener) {
        View btn = parent.findViewById(id);
        if (btn != null) {
            btn.setOnClickListener(listener);
        }
    }

    /**
     * Refresh a text field to apply a string from the dictionary
     *
     * @param view            the container
     * @param id              the id of the view to refresh
     * @param key             the key to fetch on the label
     * @param stringResources the default resource (if nothing is read from the dictionary)
     */
    private void setLabel(@NonNull View view, @IdRes int id, String key,
                          @StringRes int stringResources) {
        // The dictionary entry under key wins; otherwise the text comes from the string resource.
        TextView tw = (TextView) view.findViewById(id);
        if (tw != null) {
            tw.setText(StringFormats.translate(dictionary, key, getString(stringResources)));
        }
    }

    /**
     * Rotates the drawable used for the 'arrow' on the 'titles'.
     *
     * @param target the text view whom the drawable will be rotated (caller).
     */
    private void rotateArrow(TextView target) {
        // Draws the arrow drawable into a bitmap and rotates it by 180 degrees; the rotated arrow
        // marks an expanded section. Any failure, for example a drawable with no intrinsic size,
        // is only logged and the title keeps its arrow.
        try {
            Drawable drawable = ContextCompat.getDrawable(getActivity(),
                    AppResources.Drawables.ic_dropdown_arrow_36dp);
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            Matrix matrix = new Matrix();
            matrix.postRotate(180f);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            target.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    new BitmapDrawable(getResources(), rotated), null);
        } catch (Exception e) {
            Log.e("PositionForm", "Fail to rotate drawable", e);
        }
    }

    /**
     * Build form from existing position.
     */
    final void fillFromPosition() {
        // Three cases when editing: a known product is listed and selected; no product and no
        // brand opens the search fields; a brand alone is shown as a BrandOnlyTyre entry. Without
        // an edited position, the search fields open only when no quick-select products were
        // supplied.
        if (existingPosition != null) {
            regrooveSwitch.setChecked(existingPosition.isRegrooved());

            Tyre pdt = existingPosition.getProduct();
            if (pdt != null) {
                // One-element set; index 1 selects that tyre, while index 0 is the selection
                // resetProductSpinner uses for "no product".
                productAdapter.setTyres(new TreeSet<>(Arrays.asList(pdt)));
                productSpinner.setSelection(1);
                productSpinner.setVisibility(View.VISIBLE);
            } else if (existingPosition.getBrand() == null) {
                /*
                 * If product not specified, display the form to search it.
                 */
                if (!productLocked) {
                    productSearchLayout.setVisibility(View.VISIBLE);
                    rotateArrow(productTitle);
                }

            } else {
                // The brand is wrapped as a pseudo-tyre so that it can appear in the product
                // spinner; savePosition and collectFormData treat it as a brand, not a product.
                BrandOnlyTyre brdTyre = new BrandOnlyTyre(existingPosition.getBrand());
                productAdapter.setTyres(new TreeSet<Tyre>(Arrays.asList(brdTyre)));
                productSpinner.setSelection(1);
                productSpinner.setVisibility(View.VISIBLE);
            }

            String serial = existingPosition.getSerialNumber();
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(serial)) {
                serialNumberEdit.setText(serial);
            }

            String tin = existingPosition.getTin();
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(tin)) {
                tinEdit.setText(tin);
            }

        } else if (CollectionUtils.isEmpty(products)) {
            productSearchLayout.setVisibility(View.VISIBLE);
            rotateArrow(productTitle);
        }
    }

    /**
     * Validates the form and hands the changes to the SaveListener.
     */
    final void savePosition() {
        // The keyboard is hidden first so that any snackbar or dialog shown next stays visible.
        KeyboardUtils.hideKeyboard(getActivity());

        // A BrandOnlyTyre is not a product here, so a brand-only selection fails the
        // productRequired check.
        Object selected = productSpinner.getSelectedItem();
        Tyre product = null;
        if (selected instanceof Tyre && !(selected instanceof BrandOnlyTyre)) {
            product = (Tyre) selected;
        }

        boolean isValid = true;
        if (productRequired && product == null) {
            isValid = false;
        }

        if (!isValid) {
            SnackbarUtils.showError(getActivity(),
                    StringFormats.translate(dictionary, "dico_posFrag_error_pdtMandatory",
                            getString(AppResources.Strings.default_text_error_product_mandatory)));
        }

        if (isValid && saveListener != null) {
            // Widget values must be copied into changes before hasChanges compares them with the
            // edited position.
            collectFormData();

            // Built before hasChanges trims changes and flagged as a creation; it is the payload
            // for the "new" choice of the save dialog.
            final PositionForm form = new PositionForm(changes);
            form.setCreate(true);

            if (hasChanges()) {
                // Taken after hasChanges, so it reports whether any field value still differs from
                // the edited position.
                boolean isFreeValue = !changes.values.isEmpty();
                searchPending = false;
                if (existingPosition == null) {
                    saveListener.onSave(vehicle, null, form);
                } else {
                    // Only a changed product or brand on an existing position asks whether to
                    // update it or to create a new one; any other edit is saved as an update
                    // directly.
                    if (isFreeValue && (changes.values.product != null
                            || changes.values.brand != null)) {
                        final PositionForm original = changes;

                        View view = View.inflate(getActivity(),
                                AppResources.Layouts.featmod_position_save_choice, null);
                        final AlertDialog dialog = createDialog(view);

                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }

                                // Any button other than the update button counts as "new".
                                boolean updateChosen =
                                        view.getId() == AppResources.Ids.fab_positionSaveOpt_update;
                                if (saveListener != null) {
                                    if (!updateChosen) {
                                        // A newly mounted tyre is never saved as regrooved.
                                        form.values.regrooved = false;
                                    }

                                    // Update sends the trimmed changes; new sends the untrimmed
                                    // creation form with the edited position as the reference.
                                    saveListener.onSave(vehicle, existingPosition,
                                            updateChosen ? original : form);
                                }
                            }
                        };

                        setLabel(view, AppResources.Ids.txtvw_positionSaveOpt_title,
                                "dico_posFrag_saveOptTitle",
                                AppResources.Strings.default_text_saveOptTitle);
                        setLabel(view, AppResources.Ids.txtvw_positionSaveOpt_hintNew,
                                "dico_posFrag_create_label",
                                AppResources.Strings.default_label_create);
                        setLabel(view, AppResources.Ids.txtvw_positionSaveOpt_hintUpdate,
                                "dico_posFrag_update_label",
                                AppResources.Strings.default_label_update);

                        setClickListenerById(view, AppResources.Ids.fab_positionSaveOpt_new,
                                listener);
                        setClickListenerById(view, AppResources.Ids.fab_positionSaveOpt_update,
                                listener);

                        dialog.show();

                    } else {
                        // No product or brand change: the trimmed changes go straight to the
                        // listener as an update.
                        saveListener.onSave(vehicle, existingPosition, changes);
                    }
                }
            } else {
                // Nothing to save: the page is left through the normal back path, which runs
                // isEmpty again with nothing to confirm.
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * Leaves the form without saving.
     */
    private void cancelAndExit() {
        // Must be set before onBackPressed() so isEmpty() lets the exit through.
        exiting = true;
        getActivity().onBackPressed();
    }

    /**
     * Collect and set values from fields of the view into the form model.
     */
    private void collectFormData() {
        // A real tyre, or null, sets the product; a BrandOnlyTyre sets only its brand.
        Tyre product = null;

        Object item = productSpinner.getSelectedItem();
        if (item instanceof Tyre) {
            product = (Tyre) item;
        }

        if (product == null || !(product instanceof BrandOnlyTyre)) {
            changes.setTyre(product);

        } else {
            changes.setBrand(product.getBrand());
        }

        String serial = serialNumberEdit.getText().toString().trim();
        String tin = this.tinEdit.getText().toString().trim();
        Boolean regrooved = this.regrooveSwitch.isChecked();

        // An empty field means "clear" (empty string) when the edited position had a serial
        // number, and "unchanged" (null) otherwise; for example, erasing an existing serial "S1"
        // yields "", while leaving it blank on creation yields null. The TIN below follows the
        // same rule.
        changes.setSerialNumber(serial.isEmpty()
                ? (existingPosition != null && org.apache.commons.lang3.StringUtils.isNotEmpty(existingPosition
                .getSerialNumber())) ? "" : null : serial);
        changes.setTin(tin.isEmpty()
                ? (existingPosition != null && org.apache.commons.lang3.StringUtils.isNotEmpty(existingPosition.getTin()))
                ? "" : null : tin);
        // Editing sends the switch state as is; creating sends true only when switched on, else
        // null, so an unchecked switch adds no value to a new position.
        changes.setRegrooved(existingPosition != null
                ? regrooved : (regrooved == Boolean.TRUE) ? true : null
        );
    }

    /**
     * Checks if the position form has changes from the position that is edited.
     *
     * @return <code>true</code> if the form has changes, <code>false</code> otherwise.
     */
    private boolean hasChanges() {
        // Each value equal to the edited position is set back to null so that only real
        // differences remain, and the form is marked as an update.
        if (existingPosition != null) {
            Tyre currentProduct = existingPosition.getProduct();

            if (currentProduct == null
                    && existingPosition.getBrand() != null
                    && existingPosition.getBrand().equals(changes.values.brand)) {
                changes.setBrand((Organization) null);
            }

            // A product equal to the current one is kept while searchPending is set, so a
            // re-selection after a search still counts as a change.
            if (currentProduct != null
                    && currentProduct.equals(changes.values.product)
                    && !searchPending) {
                changes.setTyre((Tyre) null);
            }

            if (existingPosition.isRegrooved() == changes.values.regrooved
                    || (existingPosition == null && !changes.values.regrooved)) {
                changes.setRegrooved((Boolean) null);
            }

            // A null serial on the edited position never matches, so any collected serial, even
            // the empty string, stays as a change; the TIN below is treated the same way.
            if (existingPosition.getSerialNumber() != null
                    && existingPosition.getSerialNumber().equals(changes.values.serialNumber)) {
                changes.setSerialNumber((String) null);
            }

            if (existingPosition.getTin() != null
                    && existingPosition.getTin().equals(changes.values.tin)) {
                changes.setTin((String) null);
            }

            changes.setCreate(false);
        }

        // Empty association sets are turned into null so that they count as no change in the
        // result below.
        if (changes.ckmToAssociate != null && changes.ckmToAssociate.isEmpty()) {
            changes.ckmToAssociate = null;
        }

        if (changes.ckmToDissociate != null && changes.ckmToDissociate.isEmpty()) {
            changes.ckmToDissociate = null;
        }

        // True when any device association or dissociation is pending or any form value remains
        // after trimming.
        return changes.ckmToAssociate != null
                || changes.ckmToDissociate != null || !changes.values.isEmpty();
    }

    /**
     * Resets the product spinner search selection.
     */
    private void resetProductSpinner() {
        // Selects index 0, empties the list and hides the spinner; called whenever the brand,
        // pattern or width changes the search criteria.
        productSpinner.setSelection(0);
        productAdapter.clear();
        productSpinner.setVisibility(View.GONE);
    }

    /**
     * Returns the title of the page
     *
     * @return the title of the page
     */
    private String getTitle() {
        // Example: with a position label L, axle index 2 and index on axle 1, the default title is
        // "L 2-1".
        return (title != null) ? title : String.format(Locale.getDefault(), "%1$s %2$d-%3$d",
                getString(AppResources.Strings.default_label_position),
                positionData.getAxleIndex(), positionData.getIndexOnAxle());
    }

    /**
     * To get type code,
     *
     * @return TyreCondition.NEW.code if newTypeCheckBox is checked
     * TyreCondition.RETREADED.code if retreadCheckBox is checked
     * null if both checked
     */
    final String getTypeCode() {
        // Both checked means no type filter (null). Otherwise the single checked box decides, and
        // the listener keeps at least one checked.
        if (newTypeCheckBox.isChecked() && retreadCheckBox.isChecked()) {
            return null;
        } else {
            TyreCondition type = newTypeCheckBox.isChecked() ? TyreCondition.NEW
                    : TyreCondition.RETREADED;
            return type.code();
        }
    }

    /**
     * Adds a device to the ckms set if it is not already there.
     */
    public final void addCkm(@Nullable Device2 ckm) {
        // Lazily creates the set so that a fragment built without devices can still receive one.
        if (ckms == null) {
            ckms = new HashSet<>();
        }

        // A null device changes nothing, and a device already present is neither recorded again
        // nor announced; the button is still retinted.
        if (ckm != null) {
            if (!ckms.contains(ckm)) {
                ckms.add(ckm);

                if (changes.ckmToAssociate == null) {
                    changes.ckmToAssociate = new HashSet<>();
                }
                // A pending dissociation of the same device is cancelled instead
                if (CollectionUtils.isNotEmpty(changes.ckmToDissociate) && changes.ckmToDissociate.contains(ckm)) {
                    changes.ckmToDissociate.remove(ckm);
                } else {
                    changes.ckmToAssociate.add(ckm);
                }

                // The snackbar needs an attached activity, so it is skipped when the fragment is
                // not added.
                if (isAdded()) {
                    String msg = StringFormats.translate(dictionary, "dico_posFrag_snackbarCkmToAdd",
                            getString(AppResources.Strings.default_positionFrag_ckmAdd));
                    SnackbarUtils.show(getActivity(), msg);
                }
            }

            tintFab(ckmButton);
        }
    }

    /**
     * Sets the tpms to associate, if the given value is set.
     */
    public final void setTpms(@Nullable String s) {
        // A null or empty value is ignored entirely: the current TPMS, the pending changes and the
        // button stay as they were.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(s)) {
            // Example: with tpmsToDissociate "X", setTpms("X") clears both pending fields and
            // shows "X" as associated, since the removal and the re-adding cancel out.
            tpms = s;
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(s)) {
                // A pending dissociation of the same tpms is cancelled instead
                if (s.equals(changes.values.tpmsToDissociate)) {
                    s = null;
                    changes.values.tpmsToDissociate = null;
                }
                changes.values.tpmsToAssociate = s;
            }

            if (isAdded()) {
                String msg = StringFormats.translate(dictionary, "dico_posFrag_snackbarTpmsToAdd",
                        getString(AppResources.Strings.default_positionFrag_tpmsAdd));
                SnackbarUtils.show(getActivity(), msg);
            }

            tintFab(tpmsButton);
        }
    }

    /**
     * Shows the products found by a running search.
     */
    final void onProductsLoaded(Set<Tyre> products) {
        // Results that arrive while no search is marked running are dropped, and the fields stay
        // untouched.
        if (searching) {
            searching = false;
            progressButton.hide();

            this.products = products;
            if (this.products != null && !this.products.isEmpty()) {
                productAdapter.setTyres(this.products);
                productSpinner.setVisibility(View.VISIBLE);
                // Opens the dropdown at once so that the user can pick from the results.
                productSpinner.performClick();
            } else {
                // An empty or null result only hides the spinner; no message is shown.
                productSpinner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isEmpty() {
        // Returns true when the fragment handles the back action itself, either by showing the
        // save-or-ignore dialog or by exiting through cancelAndExit, and false to let the back
        // action proceed, which is the case once exiting is set or when the fragment is not
        // visible.
        if (!exiting) {
            if (isVisible()) {
                // Collecting and trimming here also leaves changes ready for savePosition if the
                // user picks save in the dialog.
                collectFormData();

                if (hasChanges()) {
                    StyledDialogBuilder dialogBuilder = new StyledDialogBuilder();
                    dialogBuilder.showOnBuild = true;
                    dialogBuilder.showOnBuild = true;
                    StyledDialogBuilder iconBuilder = dialogBuilder
                            .setHeaderDrawable(AppResources.Drawables.material_blue_background)
                            .setIcon(AppResources.Drawables.ic_save_white_24dp, null, true);
                    iconBuilder.description = StringFormats.translate(dictionary,
                            "dico_posFrag_exitConfirmText",
                            getString(AppResources.Strings.default_positionFrag_exit));
                    iconBuilder
                            .setPositive(StringFormats.translate(dictionary, "dico_posFrag_save_label",
                                            getString(AppResources.Strings.default_label_save)),
                                    new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog,
                                                            @NonNull DialogAction which) {
                                            savePosition();
                                        }
                                    })
                            .setNegative(StringFormats.translate(dictionary, "dico_posFrag_ignore_label",
                                            getString(AppResources.Strings.default_label_ignore)),
                                    new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog,
                                                            @NonNull DialogAction which) {
                                            cancelAndExit();
                                        }
                                    })
                            .build(getActivity());
                    return true;
                } else {
                    // No changes: exiting is set and back is pressed again, which this method then
                    // lets through.
                    cancelAndExit();
                    return true;
                }
            } else return false;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // The three section titles toggle their sections; the three floating buttons start a
        // product search, manage mileage counters or manage the TPMS value.
        int id = view.getId();
        if (id == AppResources.Ids.txtvw_positionFrag_titleAsso
                || id == AppResources.Ids.txtvw_positionFrag_titlePdt
                || id == AppResources.Ids.txtvw_positionFrag_titleDesc) {

            // The product section cannot be toggled while the product is locked; the other two
            // sections always can.
            if (id != AppResources.Ids.txtvw_positionFrag_titlePdt || !productLocked) {
                // The section layout to toggle was stored as the title's tag in onCreateView.
                View target = (View) view.getTag();
                // An arrow pointing the other way is shown before a collapsed section expands; the
                // plain arrow is restored before an expanded one collapses.
                if (!target.isShown()) {
                    rotateArrow((TextView) view);
                } else {
                    ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            AppResources.Drawables.ic_dropdown_arrow_36dp, 0);
                }

                if (target != null) {
                    if (target.isShown()) {
                        // Animation time is twice the height in density-independent pixels, in
                        // milliseconds; for example, 300 px at density 2 is 150 dp, giving 300 ms.
                        final int initialHeight = target.getMeasuredHeight();
                        Animation a = new CollapseAnimation(target, initialHeight);
                        a.setDuration((int) (initialHeight
                                / target.getContext().getResources().getDisplayMetrics().density * 2));
                        target.startAnimation(a);

                    } else {
                        if (target != null) {
                            // The collapsed section is measured for its full height, then shrunk
                            // to 1 px and made visible so that ExpandAnimation can grow it to that
                            // height.
                            target.measure(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            final int targetHeight = target.getMeasuredHeight();
                            target.getLayoutParams().height = 1;
                            target.setVisibility(View.VISIBLE);

                            Animation a = new ExpandAnimation(target, targetHeight);
                            a.setDuration((int) (targetHeight
                                    / target.getContext().getResources().getDisplayMetrics().density * 2));
                            target.startAnimation(a);
                        }
                    }
                }
            }
        } else if (id == AppResources.Ids.fab_positionFrag_pdtsearch) {
            // Needs a brand, and at least a pattern or a width; a missing brand flags the brand
            // spinner, a missing pattern and width flags both fields.
            if (!productLocked && dataProvider != null) {
                boolean isValid = true;

                if (selectedBrand == null) {
                    String msg = StringFormats.translate(dictionary, "dico_posFrag_error_searchFieldMandatory",
                            getString(AppResources.Strings.default_text_error_search_field_mandatory));
                    brandSpinner.setError(msg);
                    isValid = false;
                } else if (patternText.isEmpty() && widthText.isEmpty()) {
                    String msg = StringFormats.translate(dictionary,
                            "dico_posFrag_error_searchFieldMandatory",
                            getString(AppResources.Strings.default_text_error_search_field_mandatory));
                    patternLayout.setError(msg);
                    widthLayout.setError(msg);
                    isValid = false;
                }

                if (isValid) {
                    // searching makes onProductsLoaded accept the results; searchPending makes
                    // hasChanges keep a re-selected product.
                    searchPending = true;
                    searching = true;
                    progressButton.show();
                    KeyboardUtils.hideKeyboard(getActivity());

                    // Accepts a decimal comma; for example, "12,5" becomes "12.5" and parses to
                    // 12.5.
                    if (!widthText.isEmpty() && widthText.contains(",")) {
                        widthText = widthText.replace(",", ".");
                    }

                    Double width;
                    try {
                        // An empty width searches without a width filter.
                        width = widthText.isEmpty() ? null : Double.parseDouble(widthText);
                    } catch (NumberFormatException e) {
                        // Text that does not parse ends the search quietly, with no error shown on
                        // the field.
                        searching = false;
                        progressButton.hide();
                        return;
                    }

                    // Empty pattern becomes null; the type code is null when both types are
                    // checked.
                    dataProvider.updateTyre(selectedBrand.getName(),
                            patternText.isEmpty() ? null : patternText,
                            width,
                            getTypeCode());
                }
            }
        } else if (id == AppResources.Ids.fab_positionFrag_assoCkm) {
            // With no device associated the provider's clear() is called directly; otherwise a
            // dialog offers to add a device or to dissociate all current ones.
            if (CollectionUtils.isEmpty(ckms)) {
                dataProvider.clear();

            } else {
                View view2 = View.inflate(getActivity(),
                        AppResources.Layouts.featmod_ckm_associate_options, null);
                final AlertDialog dialog2 = createDialog(view2);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog2 != null) {
                            dialog2.dismiss();
                        }

                        // "Add" calls clear() on the provider, as the empty case does; the
                        // dissociate choice applies to every device shown.
                        if (view.getId() == AppResources.Ids.fab_ckmAssoOpt_add) {
                            dataProvider.clear();
                        } else if (CollectionUtils.isNotEmpty(ckms)) {
                            SnackbarUtils.show(getActivity(), StringFormats.translate(dictionary,
                                    "dico_posFrag_snackbarCkmToRemove",
                                    getResources().getQuantityString(AppResources.Plurals.default_positionFrag_ckmRemove,
                                            ckms.size(), ckms.size()), ckms.size()));

                            if (CollectionUtils.isNotEmpty(ckms)) {
                                if (changes.ckmToDissociate == null) {
                                    changes.ckmToDissociate = new HashSet<>();
                                }
                                // Example: with ckms {A, B} and B pending association,
                                // dissociating removes B from ckmToAssociate and adds only A to
                                // ckmToDissociate.
                                for (Device2 ckm : ckms) {
                                    // A pending association of the same device is cancelled instead
                                    if (CollectionUtils.isNotEmpty(changes.ckmToAssociate)
                                            && changes.ckmToAssociate.contains(ckm)) {
                                        changes.ckmToAssociate.remove(ckm);
                                        continue;
                                    }
                                    changes.ckmToDissociate.add(ckm);
                                }
                            }

                            // The displayed set is emptied, so the button turns grey, while the
                            // pending dissociations stay in changes.
                            ckms.clear();
                            tintFab(ckmButton);
                        }
                    }
                };

                setClickListenerById(view2, AppResources.Ids.fab_ckmAssoOpt_add,
                        listener);
                setClickListenerById(view2, AppResources.Ids.fab_ckmAssoOpt_dissociate,
                        listener);

                dialog2.show();
            }
        } else if (id == AppResources.Ids.fab_positionFrag_assoTpms) {
            // With no TPMS value, refresh() is asked of the provider; otherwise the user must
            // confirm removing the current value.
            if (org.apache.commons.lang3.StringUtils.isEmpty(tpms)) {
                dataProvider.refresh();
            } else {
                StyledDialogBuilder tpmsDialog = new StyledDialogBuilder();
                tpmsDialog.showOnBuild = true;
                StyledDialogBuilder iconDialog = tpmsDialog
                        .setIcon(AppResources.Icons.ic_tpms, Color.WHITE, false);
                iconDialog.description = StringFormats.translate(dictionary, "dico_posFrag_deleteTpmsConfirm",
                        getString(AppResources.Strings.default_positionFrag_tpmsDeleteConfirm));
                StyledDialogBuilder buttonsDialog = iconDialog
                        .setPositive(getString(AppResources.Strings.default_label_ok),
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog,
                                                        @NonNull DialogAction which) {
                                        // Confirming cancels a pending association of the same
                                        // value, or else records the value for dissociation; the
                                        // shown value is cleared either way.
                                        String current = tpms;
                                        if (org.apache.commons.lang3.StringUtils.isNotEmpty(current)) {
                                            // A pending association of the same tpms is cancelled instead
                                            if (current.equals(changes.values.tpmsToAssociate)) {
                                                changes.values.tpmsToAssociate = null;
                                            } else {
                                                changes.values.tpmsToDissociate = current;
                                            }
                                        }
                                        tpms = null;
                                        tintFab(tpmsButton);

                                        SnackbarUtils.show(getActivity(),
                                                StringFormats.translate(dictionary, "dico_posFrag_snackbarTpmsToRemove",
                                                        getString(AppResources.Strings.default_positionFrag_tpmsRemove)));
                                    }
                                })
                        .setNegative(StringFormats.translate(dictionary, "dico_posFrag_cancel_label",
                                getString(AppResources.Strings.default_label_cancel)), null);
                buttonsDialog.showOnBuild = true;
                buttonsDialog.build(getActivity());
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Standalone mode puts the menu on the fragment's own toolbar; embedded mode fills the
        // activity menu in onPrepareOptionsMenu.
        if (!embedded) {
            toolbar.inflateMenu(AppResources.Menus.position_menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A fragment made with the public constructor has no provider and fails here; instances
        // must come from Builder.build.
        if (dataProvider == null) {
            throw new RuntimeException("An AbstractPositionFormAdapter must be set through "
                    + "the builder before start the fragment.");
        }

        View view = inflater.inflate(AppResources.Layouts.featmod_fragment_position,
                container, false);

        if (view != null) {
            // The toolbar is looked up only when standalone; embedded mode uses the host
            // activity's action bar.
            if (!embedded) {
                toolbar = (Toolbar) view.findViewById(AppResources.Ids.toolbar_positionFrag);
            }

            VehicleInfoView vehicleInfo = (VehicleInfoView) view.findViewById(
                    AppResources.Ids.vehinfovw_positionFrag);

            // The vehicle summary and the highlighted wheel are shown only when a vehicle was
            // given.
            if (this.vehicle != null) {
                vehicleInfo.setAdapter(new VehicleInfoAdapter(this.vehicle));
                vehicleInfo.getThumbnail()
                        .colorizePosition(positionData.getAxleIndex(), positionData.getIndexOnAxle(),
                                WidgetUtils.getThemeColor(getActivity(), AppResources.Colors.colorAccent,
                                        Color.GREEN));
            } else {
                vehicleInfo.setVisibility(View.GONE);
            }

            // The association card is hidden only when all three section flags are false.
            if (!(visibleSections[0] || visibleSections[1] || visibleSections[2])) {
                view.findViewById(AppResources.Ids.card_positionFrag_association)
                        .setVisibility(View.GONE);
            }

            scrollView = (NestedScrollView) view.findViewById(
                    AppResources.Ids.scrollvw_positionFrag);
            this.associationsLayout = view.findViewById(
                    AppResources.Ids.layout_positionFrag_associations);
            this.productSearchLayout = view.findViewById(
                    AppResources.Ids.layout_positionFrag_pdtSearchFields);
            this.descriptionLayout = view.findViewById(
                    AppResources.Ids.layout_positionFrag_description);

            // One tinted arrow drawable is shared by the association and description titles, which
            // are then rotated to show they start expanded.
            final Drawable arrowIcon = WidgetUtils.getTintedDrawable(getActivity(),
                    AppResources.Drawables.ic_dropdown_arrow_36dp, null);

            TextView associationTitle = (TextView) view.findViewById(
                    AppResources.Ids.txtvw_positionFrag_titleAsso);
            associationTitle.setText(StringFormats.translate(dictionary,
                    "dico_posFrag_association_label",
                    getString(AppResources.Strings.default_label_association)));
            // The tag links each title to the section that onClick toggles.
            associationTitle.setTag(this.associationsLayout);
            associationTitle.setOnClickListener(this);
            associationTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowIcon, null);
            rotateArrow(associationTitle);

            this.productTitle = (TextView) view.findViewById(
                    AppResources.Ids.txtvw_positionFrag_titlePdt);
            productTitle.setText(StringFormats.translate(dictionary,
                    "dico_posFrag_pdt_label",
                    getString(AppResources.Strings.default_label_product)));
            productTitle.setTag(this.productSearchLayout);
            productTitle.setOnClickListener(this);
            // A locked product section loses its arrow, since onClick will not toggle it.
            if (productLocked) {
                productTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            TextView descriptionTitle = (TextView) view.findViewById(
                    AppResources.Ids.txtvw_positionFrag_titleDesc);
            descriptionTitle.setText(StringFormats.translate(dictionary,
                    "dico_posFrag_description_label",
                    getString(AppResources.Strings.default_label_description)));
            descriptionTitle.setTag(this.descriptionLayout);
            descriptionTitle.setOnClickListener(this);
            descriptionTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowIcon, null);
            rotateArrow(descriptionTitle);

            this.brandSpinner = (MaterialSpinner) view.findViewById(
                    AppResources.Ids.spinner_positionFrag_brand);
            this.brandSpinner.setHint(StringFormats.translate(dictionary,
                    "dico_posFrag_hint_brand",
                    getString(AppResources.Strings.default_hint_spinner_brand)));
            this.brandSpinner.setFloatingLabelText(StringFormats.translate(dictionary,
                    "dico_posFrag_brand_label",
                    getString(AppResources.Strings.default_label_brand)));

            this.productSpinner = (MaterialSpinner) view.findViewById(
                    AppResources.Ids.spinner_positionFrag_pdt);
            productSpinner.setHint(StringFormats.translate(dictionary,
                    "dico_posFrag_hint_pdt",
                    getString(AppResources.Strings.default_hint_spinner_product)));

            this.patternLayout = (TextInputLayout) view.findViewById(
                    AppResources.Ids.inputlayout_positionFrag_pdtpattern);
            this.patternLayout.setHint(StringFormats.translate(dictionary,
                    "dico_posFrag_hint_pattern",
                    getString(AppResources.Strings.default_label_pattern)));

            this.widthLayout = (TextInputLayout) view.findViewById(
                    AppResources.Ids.inputlayout_positionFrag_pdtwidth);
            this.widthLayout.setHint(StringFormats.translate(dictionary,
                    "dico_posFrag_hint_width",
                    getString(AppResources.Strings.default_label_width)));


            this.serialNumberLayout = (TextInputLayout) view.findViewById(
                    AppResources.Ids.inputlayout_positionFrag_serialNumber);
            this.serialNumberLayout.setHint(StringFormats.translate(dictionary,
                    "dico_posFrag_serialnum_label",
                    getString(AppResources.Strings.default_label_serial_number)));

            this.tinLayout = (TextInputLayout) view.findViewById(
                    AppResources.Ids.inputlayout_positionFrag_tin);
            this.tinLayout.setHint(StringFormats.translate(
                    dictionary, "dico_posFrag_tin_label",
                    getString(AppResources.Strings.default_label_tin)));

            this.patternEdit = (ClearableEditText) view.findViewById(
                    AppResources.Ids.autoEdtvw_positionFrag_pdtpattern);

            this.widthEdit = (ClearableEditText) view.findViewById(
                    AppResources.Ids.autoEdtvw_positionFrag_pdtwidth);

            this.serialNumberEdit = (TextInputEditText) view.findViewById(
                    AppResources.Ids.edtvw_positionFrag_serialNumber);

            this.tinEdit = (TextInputEditText) view.findViewById(
                    AppResources.Ids.edtvw_positionFrag_tin);

            this.newTypeCheckBox = (AppCompatCheckBox) view.findViewById(
                    AppResources.Ids.checkbox_positionFrag_pdtNew);
            this.newTypeCheckBox.setText(
                    StringFormats.translate(dictionary, "dico_posFrag_type_new",
                            getString(AppResources.Strings.default_label_pdt_type_new)));

            this.retreadCheckBox = (AppCompatCheckBox) view.findViewById(
                    AppResources.Ids.checkbox_positionFrag_pdtRetread);
            this.retreadCheckBox.setText(
                    StringFormats.translate(dictionary, "dico_posFrag_type_retreaded",
                            getString(AppResources.Strings.default_label_pdt_type_retread)));

            this.progressButton = (FABProgressCircle) view.findViewById(
                    AppResources.Ids.fabprogresslayout_positionFrag_pdtsearch);
            this.searchButton = (FloatingActionButton) view.findViewById(
                    AppResources.Ids.fab_positionFrag_pdtsearch);

            this.ckmButton = (FloatingActionButton) view.findViewById(
                    AppResources.Ids.fab_positionFrag_assoCkm);

            this.tpmsButton = (FloatingActionButton) view.findViewById(
                    AppResources.Ids.fab_positionFrag_assoTpms);

            this.regrooveSwitch = (SwitchCompat) view.findViewById(
                    AppResources.Ids.switch_positionFrag_regroove);

            this.regrooveSwitch.setText(StringFormats.translate(
                    dictionary, "dico_posFrag_regrooved_label",
                    getString(AppResources.Strings.default_label_regrooved)));
        }

        // Standalone mode installs the toolbar as the action bar with an up arrow that behaves
        // like back, so exits still go through isEmpty.
        if (!embedded) {
            this.toolbar.setTitle(getTitle());
            ((AppCompatActivity) getActivity()).setSupportActionBar(this.toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar()
                    .setDisplayHomeAsUpEnabled(true);
            this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
            this.toolbar.setVisibility(View.VISIBLE);
        }

        // Brand selections are handled by onItemSelected, which checks the spinner id.
        this.brandSpinner.setOnItemSelectedListener(this);

        // The product spinner always gets an adapter; quick-select products, if any, are listed
        // and the first is selected.
        this.productAdapter = new TyreAdapter(this.dictionary);
        this.productSpinner.setAdapter(productAdapter);
        if (this.products != null && !this.products.isEmpty()) {
            this.productAdapter.setTyres(products);
            this.productSpinner.setSelection(1);
            this.productSpinner.setVisibility(View.VISIBLE);
        }
        // Disabled when locked, so only the preset product can be shown.
        this.productSpinner.setEnabled(!productLocked);

        // The listener is attached before the initial state is set, so its at-least-one-checked
        // rule applies to that state too.
        this.newTypeCheckBox.setOnCheckedChangeListener(typeListener);
        // No initial type leaves both types checked and editable; a preset type checks only that
        // type and disables both boxes.
        this.newTypeCheckBox.setChecked(initialType == null
                || TyreCondition.NEW.equals(this.initialType));
        newTypeCheckBox.setEnabled(initialType == null);

        this.retreadCheckBox.setOnCheckedChangeListener(typeListener);
        this.retreadCheckBox.setChecked(initialType == null
                || TyreCondition.RETREADED.equals(this.initialType));
        retreadCheckBox.setEnabled(initialType == null);

        Drawable magIcon = ContextCompat.getDrawable(getContext(),
                AppResources.Drawables.ic_search_black_24dp);
        magIcon.setColorFilter(
                Color.WHITE, PorterDuff.Mode.SRC_IN);
        this.searchButton.setImageDrawable(magIcon);
        this.searchButton.setOnClickListener(this);

        // Buttons are tinted from the initial ckms and tpms; index 1 of visibleSections drives the
        // mileage-counter button and index 0 the TPMS button.
        tintFab(this.ckmButton);
        this.ckmButton.setOnClickListener(this);
        this.ckmButton.setVisibility(visibleSections[1] ? View.VISIBLE : View.GONE);

        tintFab(tpmsButton);
        this.tpmsButton.setOnClickListener(this);
        this.tpmsButton.setVisibility(visibleSections[0] ? View.VISIBLE : View.GONE);

        // Watchers are added after the views are found and before fillFromPosition writes into the
        // fields.
        this.patternEdit.addTextChangedListener(patternWatcher);
        this.widthEdit.addTextChangedListener(widthWatcher);

        // Unchecking is reverted only when the edited position is already regrooved; new positions
        // can be toggled freely.
        regrooveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // A regrooved position cannot be reverted
                if (existingPosition != null && existingPosition.isRegrooved()
                        && !isChecked) {
                    regrooveSwitch.setChecked(true);
                }
            }
        });

        // Brands are fetched off the main thread; fillFromPosition then runs after the brand
        // adapter is set, or at once when nothing needs loading.
        if (dataProvider != null && !productLocked) {
            new AsyncTask<Void, Void, Set<Organization>>() {
                @Override
                protected Set<Organization> doInBackground(Void[] objects) {
                    // Copied into a set, so duplicate brands collapse before sorting in
                    // SortedBrandAdapter.
                    return new HashSet<Organization>(dataProvider.getBrands());
                }

                @Override
                protected void onPostExecute(Set<Organization> brands) {
                    brandAdapter = new SortedBrandAdapter(brands);
                    brandSpinner.setAdapter(brandAdapter);

                    fillFromPosition();
                }
            }.execute();
        } else {
            fillFromPosition();
        }

        // Created after fillFromPosition may already have run; the watchers and the type listener
        // use it only once a brand is selected.
        valueFinder = new DistinctValueFinder();
        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View view, int i, long l) {
        // Only brand spinner events matter; the count below grows only on this path.
        if (adapter.getId() == brandSpinner.getId()) {
            // When editing a position that has a brand, the first event is skipped so that the
            // brand-only product filled in by fillFromPosition is kept.
            if (existingPosition == null || existingPosition.getBrand() == null
                    || brandSelectionCount > 0) {
                brandSpinner.setError(null);

                Object selection = brandSpinner.getSelectedItem();
                Organization brand = null;
                if (selection instanceof Organization) {
                    brand = (Organization) selection;
                }

                // Brands compare by name; two nulls count as the same, so selecting the hint again
                // changes nothing.
                boolean isSame = (brand == null && selectedBrand == null)
                        || (brand != null && selectedBrand != null
                        && brand.getName().equals(selectedBrand.getName()));
                selectedBrand = brand;
                // The chosen brand is recorded even when unchanged, so it counts as a value change
                // until hasChanges trims it.
                changes.setBrand(brand);

                // A different brand resets the pattern and the product list, then reloads the
                // brand's tyres in the background to rebuild the pattern and width suggestions.
                if (!isSame) {
                    patternEdit.setText("");
                    resetProductSpinner();

                    if (brand != null && dataProvider != null) {
                        final String brandName = brand.getName();
                        new AsyncTask<Void, Void, Set<Tyre>>() {
                            @Override
                            protected Set<Tyre> doInBackground(Void[] voids) {
                                return new HashSet<Tyre>(dataProvider.getTyres(brandName));
                            }

                            @Override
                            protected void onPostExecute(Set<Tyre> tyres) {

                                // Suggestions are computed once the tyres arrive, using the type
                                // checked at that moment, with no pattern filter.
                                valueFinder.setItems(tyres);
                                String typeCode = getTypeCode();
                                patternEdit.setSuggestions(
                                        valueFinder.distinctValues(
                                                brandName,
                                                null, typeCode,
                                                DistinctValueFinder.Attribute.PATTERN));
                                widthEdit.setSuggestions(
                                        valueFinder.distinctValues(
                                                brandName,
                                                null, typeCode,
                                                DistinctValueFinder.Attribute.WIDTH));
                            }
                        }.execute();

                    } else {
                        // No brand or no provider: the suggestion lists are removed.
                        patternEdit.setSuggestions(null);
                        widthEdit.setSuggestions(null);
                    }
                }
            }
            // The counter stops at 1; only the skip of the first event depends on it.
            if (brandSelectionCount <= 0) {
                brandSelectionCount++;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == AppResources.Ids.menuitem_positionFrag_save) {

            // A vehicle with no tyres yet first asks whether to duplicate the product to the whole
            // vehicle or to the axle; the choice is sent to optionStore and then the save runs.
            if (vehicle != null && vehicle.getTyres().size() == 0) {
                View view = View.inflate(getActivity(),
                        AppResources.Layouts.featmod_position_duplicate_product, null);
                final AlertDialog dialog = createDialog(view);

                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        final boolean toVehicle =
                                view.getId() == AppResources.Ids.fab_positionDuplicatePrd_vehicle;
                        // Any button other than the vehicle button stores the axle option.
                        if (toVehicle) {
                            optionStore.onValueChanged("DUPLICATE_OPTION",
                                    "DUPLICATE_TO_VEHICLE");
                        } else {
                            optionStore.onValueChanged("DUPLICATE_OPTION",
                                    "DUPLICATE_TO_AXLE");
                        }
                        savePosition();

                    }
                };

                setLabel(view, AppResources.Ids.txtvw_positionDuplicatePrd_title,
                        "dico_posFrag_duplicateOptTitle",
                        AppResources.Strings.default_text_duplicateOptTitle);
                setLabel(view, AppResources.Ids.txtvw_positionDuplicatePrd_vehicle,
                        "dico_posFrag_vehicle_label",
                        AppResources.Strings.default_label_vehicle);
                setLabel(view, AppResources.Ids.txtvw_positionDuplicatePrd_axle,
                        "dico_posFrag_axle_label",
                        AppResources.Strings.default_label_axle);

                setClickListenerById(view, AppResources.Ids.fab_positionDuplicatePrd_vehicle,
                        listener);
                setClickListenerById(view, AppResources.Ids.fab_positionDuplicatePrd_axle,
                        listener);

                dialog.show();
            } else {
                savePosition();
            }

        } else if (id == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }

        // Returned after the save path too; only the home item reports the event as handled.
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Embedded mode rebuilds the activity menu with the position actions and sets the action
        // bar title each time the menu is prepared.
        if (embedded) {
            menu.clear();
            getActivity().getMenuInflater().inflate(AppResources.Menus.position_menu, menu);
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(getTitle());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Forces onPrepareOptionsMenu to run, so the embedded menu and title replace those of the
        // previous screen.
        if (embedded) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Receives the result of savePosition. originalPosition is null on creation; for an edited
     * position, changes holds the trimmed differences or a full form flagged as a creation.
     */
    public interface SaveListener {
        /**
         * Called with the changes to save.
         *
         * @param vehicle          the vehicle of the position
         * @param originalPosition null on creation, else the edited Tyre2
         * @param changes          the new values of the Tyre2
         */
        void onSave(@Nullable Vehicle2 vehicle, @Nullable Tyre2 originalPosition,
                    @NonNull PositionForm changes);
    }

    /**
     * Constructs the position form fragment.
     */
    public static final class Builder {
        /**
         * Builder attributes
         */
        public String title;
        public StringFormatter dictionary;
        /*
         * Technical
         */
        boolean[] visibleSections = {true, true, true};
        /**
         * Standalone (false) uses the fragment's own toolbar; embedded (true) uses the host's
         * action bar and menu.
         */
        public boolean embedded = false;
        public boolean productLocked = false;
        boolean productRequired = false;
        /*
         * Details attributes
         */
        public Vehicle2 vehicle;
        /**
         * existingPosition and products exclude each other: each setter clears the other, so
         * whichever is set last wins.
         */
        Tyre2 existingPosition;
        Set<Tyre> products;
        Set<Device2> ckms;
        /**
         * Activity Result
         */
        public SaveListener saveListener;
        /*
         * Local logic
         */
        TyreCondition initialType;
        AxlePosition positionData;
        /**
         * Required; the fragment throws in onCreateView without it.
         */
        PositionDataProvider adapter;
        public PositionDataProvider.ValueListener optionStore;

        /**
         * Creates a builder for the given position and data provider.
         *
         * @param axleInfo Axle and position data.
         * @param adapter  the extended adapter.
         */
        public Builder(@NonNull AxlePosition axleInfo,
                       @NonNull PositionDataProvider adapter) {
            // Both arguments are required by the fragment: positionData feeds the title and the
            // form, and adapter is checked in onCreateView.
            this.positionData = axleInfo;
            this.adapter = adapter;
        }

        /**
         * Sets the position to edit. A non-null position clears the products set before.
         *
         * @param position the position to edit.
         * @return the builder object to continue the configuration.
         */
        public Builder setPosition(@Nullable Tyre2 position) {
            this.existingPosition = position;
            // Passing null keeps any products already set.
            if (position != null) {
                products = null;
            }
            return this;
        }

        /**
         * Sets the mileage counter devices attached to a position; other devices are ignored.
         *
         * @param ckms the device list to add to the form.
         * @return the Builder object to continue the configuration.
         */
        public Builder setCkms(@Nullable Set<Device2> ckms) {
            // Keeps only devices whose model equals the MILEAGECOUNTER name; if none match, or the
            // input is null or empty, any set given earlier is kept.
            if (CollectionUtils.isNotEmpty(ckms)) {
                Set<Device2> selection = new HashSet<>();
                for (Device2 ckm : ckms) {
                    if (DeviceType.MILEAGECOUNTER.name().equals(ckm.getModel())) {
                        selection.add(ckm);
                    }
                }

                if (!selection.isEmpty()) {
                    this.ckms = selection;
                }
            }
            return this;
        }

        /**
         * Builds the {@code PositionFragment}.
         *
         * @return the position form fragment instance ready to use.
         */
        public PositionFragment build() {
            // Each call creates a new fragment that takes these field values.
            return new PositionFragment(this);
        }

        /**
         * Sets the set of product to select quickly.
         * <p>
         * A non-empty set clears the position set before.
         *
         * @param products the set of product to use for select with position.
         * @return the builder object to continue the configuration.
         */
        public Builder setProducts(@Nullable Set<Tyre> products) {
            // A null or empty set is ignored and leaves any edited position in place.
            if (CollectionUtils.isNotEmpty(products)) {
                this.products = products;
                this.existingPosition = null;
            }
            return this;
        }
    }
}
