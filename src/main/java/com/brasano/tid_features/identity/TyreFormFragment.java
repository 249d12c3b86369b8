/*
 * Collects a tyre's identity (brand, tread pattern and width to search products, the chosen
 * product, serial number, TIN and optionally an RFID value) and hands a new TyreIdentity to a
 * Callback. Instances come from Builder: the private constructor copies its settings and links the
 * TyreFormPresenter back to the fragment, so the presenter's search results return through
 * showProducts. onCreateView binds the views, loads brands in the background and pre-fills fields
 * from the edited tyre. Selecting a brand loads its products into a DistinctValueFinder that feeds
 * pattern and width suggestions. Text watchers and the condition check boxes keep those
 * suggestions and the product list in step with the search fields, and onClick either validates
 * and submits or starts a search.
 */
package com.brasano.tid_features.identity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.github.jorgecastilloprz.FABProgressCircle;
import com.brasano.model.codes.TyreCondition;
import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.Organization;
import com.brasano.model.entities.Tyre;
import com.brasano.model.entities.Tyre2;
import com.brasano.tyre.model.search.DistinctValueFinder;
import com.brasano.tid_features.R;
import com.brasano.tid_features.position.TyreAdapter;
import com.brasano.tid_widgets.KeyboardUtils;
import com.brasano.tid_widgets.SnackbarUtils;
import com.brasano.tid_widgets.StringFormatter;
import com.brasano.tid_widgets.StringFormats;
import com.brasano.tid_widgets.WidgetUtils;
import com.brasano.tid_widgets.adapters.SortedBrandAdapter;
import com.brasano.tid_widgets.components.ClearableEditText;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/**
 * A fragment to introduce tyre data.
 */
public class TyreFormFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = "b";

    /**
     * Title of the fragment.
     */
    protected String title = "";
    /**
     * Locale dictionary.
     */
    protected StringFormatter dictionary;
    /**
     * True in case of display only.
     */
    protected boolean readOnly = false;
    /**
     * True in case of product mandatory.
     */
    protected boolean requireProduct = false;
    /**
     * True in case of RFID enabled.
     */
    protected boolean rfidEnabled = false;
    /**
     * A filter used to set up the fields.
     */
    protected DistinctValueFinder filter;
    /**
     * RFID value of the tyre.
     */
    protected String rfid;
    /**
     * The tyre to be modified, can be null if it is new.
     */
    protected Tyre2 tyre;
    /**
     * Currently selected brand.
     */
    protected Organization brand;
    /**
     * Passed unchanged into every TyreIdentity built on submit.
     */
    protected AxlePosition catalog;
    /**
     * Initial or last searched product list; when non-empty at view creation it fills the product
     * spinner, and showProducts replaces it with each search result.
     */
    protected Set<Tyre> products;
    /**
     * A fixed condition ticks only the matching check box and disables both boxes; null ticks both
     * and leaves them editable.
     */
    protected TyreCondition condition;
    /**
     * Listener that defines callback method to be invoked once the form was submitted.
     */
    protected Callback callback;
    /**
     * Provides brands and products; required to create the view.
     */
    protected TyreFormPresenter controller;
    /**
     * Adapter of brands.
     */
    protected SortedBrandAdapter brandAdapter;
    /**
     * Adapter of products.
     */
    protected TyreAdapter productAdapter;
    /**
     * Root layout.
     */
    protected CoordinatorLayout coordinatorLayout;
    /**
     * Bound in onCreateView; the app bar is flung and the scroll view scrolled to the TIN field
     * when a length check fails on submit.
     */
    protected AppBarLayout appBarLayout;
    protected CollapsingToolbarLayout collapsingToolbar;
    protected Toolbar toolbar;
    protected NestedScrollView scrollView;
    /**
     * Rfid input UI elements
     */
    protected CardView rfidCard;
    protected TextView rfidText;
    /**
     * Product search UI elements
     */
    protected TextView productTitle;
    /**
     * Its listener is this fragment, and onItemSelected drives brand changes from it.
     */
    protected MaterialSpinner brandSpinner;
    protected TextInputLayout patternLayout;
    protected TextInputLayout widthLayout;
    protected ClearableEditText patternEdit;
    protected ClearableEditText widthEdit;
    protected AppCompatCheckBox newCheckBox;
    protected AppCompatCheckBox retreadCheckBox;
    /**
     * Shown while a product search is pending and hidden by showProducts when the result arrives.
     */
    protected FABProgressCircle searchProgress;
    protected FloatingActionButton searchButton;
    /**
     * Product list selection and tyre description UI elements
     */
    protected MaterialSpinner productSpinner;
    /**
     * Filled from the dictionary or from the edited tyre; serialNumberEdit and tinEdit are read on
     * submit, where empty text becomes null.
     */
    protected TextView descriptionText;
    protected TextInputLayout serialNumberLayout;
    protected TextInputLayout tinLayout;
    protected TextInputEditText serialNumberEdit;
    protected TextInputEditText tinEdit;
    /**
     * Only button whose click submits; every other click reaching onClick is treated as a search
     * request.
     */
    protected FloatingActionButton validateButton;
    /**
     * True in case of product request in progress.
     */
    protected boolean searchPending = false;
    /**
     * Entered product search fields.
     */
    protected String treadPattern = "";
    /**
     * Raw width text, parsed to a number only when a search starts.
     */
    protected String width = "";
    /**
     * Counts brand selection events up to 2 and stays there; while it is below 2 and an edited
     * tyre has a brand, onItemSelected skips resetting the fields so that data pre-filled from the
     * tyre survives.
     */
    protected int brandSelectionCount = 0;

    /**
     * Runs after each pattern edit, including programmatic setText calls such as the one in
     * onItemSelected and the pre-fill in onCreateView.
     */
    final protected TextWatcher patternWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
        @Override
        public void afterTextChanged(Editable s) {
            // Both errors are cleared because the search only needs one of the two fields, so a
            // change to either one settles the error shown on both.
            patternLayout.setError(null);
            widthLayout.setError(null);
            treadPattern = s.toString();
            patternEdit.setClearEnabled(!treadPattern.isEmpty());
            // Emptying the width also fires widthWatcher, which sets width to "" and clears the
            // products again; any list shown for the old pattern is dropped.
            widthEdit.setText("");
            clearProducts();
            // Width suggestions are narrowed to the current pattern when one is typed, otherwise
            // only by brand and condition; with no brand there is nothing to suggest.
            if (brand != null)
                widthEdit.setSuggestions(filter.distinctValues(brand.getName(), !treadPattern.isEmpty() ? treadPattern : null, conditionCode(),
                        DistinctValueFinder.Attribute.WIDTH));
            else
                widthEdit.setSuggestions(null);
        }
    };
    /**
     * Records the width text and clears any product list, since that list no longer matches the
     * search fields.
     */
    final protected TextWatcher widthWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
        @Override
        public void afterTextChanged(Editable s) {
            width = s.toString();
            patternLayout.setError(null);
            widthLayout.setError(null);
            widthEdit.setClearEnabled(!width.isEmpty());
            clearProducts();
        }
    };
    /**
     * Keeps at least one of the two condition boxes ticked and refreshes suggestions for the new
     * condition.
     */
    final protected CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unticking a box while the other one is already unticked is undone at once, e.g. with
            // only "new" ticked, unticking it ticks it again, so conditionCode never sees both
            // boxes unticked.
            boolean needOppositeChecked = (buttonView.getId() == newCheckBox.getId() && !isChecked && !retreadCheckBox.isChecked())
                    || (buttonView.getId() == retreadCheckBox.getId() && !isChecked && !newCheckBox.isChecked());
            if (needOppositeChecked)
                buttonView.setChecked(true);
            // Pattern suggestions ignore the typed pattern, while width suggestions are filtered
            // by it, as in patternWatcher.
            if (brand != null) {
                String condition = conditionCode();
                patternEdit.setSuggestions(filter.distinctValues(brand.getName(), null, condition, DistinctValueFinder.Attribute.PATTERN));
                widthEdit.setSuggestions(filter.distinctValues(brand.getName(), !treadPattern.isEmpty() ? treadPattern : null, condition, DistinctValueFinder.Attribute.WIDTH));
            }
        }
    };

    /**
     * Maps the boxes to a condition filter: both ticked gives null, meaning any condition; only
     * "new" gives the NEW code; otherwise the RETREADED code, which is reached only when "retread"
     * alone is ticked, since the listener keeps one box ticked.
     */
    final String conditionCode() {
        if (newCheckBox.isChecked() && retreadCheckBox.isChecked())
            return null;
        else
            return (newCheckBox.isChecked() ? TyreCondition.NEW : TyreCondition.RETREADED).code();
    }

    /**
     * Can be called before the view exists; the value is then kept in rfid and shown by
     * onCreateView when RFID is enabled.
     */
    public final void setRfid(String rfidValue) {
        rfid = rfidValue;
        if (rfidText != null) {
            rfidText.setText(rfidValue);
            // Clears the error that onClick sets when RFID is required but empty.
            rfidText.setError(null);
        }
    }

    /**
     * Empties and hides the product spinner so no product that no longer matches the search fields
     * can be chosen.
     */
    private void clearProducts() {
        productAdapter.clear();
        productSpinner.setVisibility(View.GONE);
    }

    /**
     * Reached through TyreFormPresenter.showProducts; results arriving while no search is pending
     * are ignored.
     */
    protected final void showProducts(Set<Tyre> products) {
        if (searchPending) {
            searchPending = false;
            searchProgress.hide();
            this.products = products;
            if (this.products != null && !this.products.isEmpty()) {
                productAdapter.setTyres(this.products);
                productSpinner.setVisibility(View.VISIBLE);
                // Opens the spinner's drop-down at once so the user can pick from the new results.
                productSpinner.performClick();
            } else {
                productSpinner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Submit path: checks the product rule, the RFID rule and field lengths, and calls the
        // callback only if every check passes.
        if (view.getId() == validateButton.getId()) {
            KeyboardUtils.hideKeyboard(getActivity());
            Object item = productSpinner.getSelectedItem();
            // A selection that is not a Tyre, such as the spinner's hint entry, counts as no
            // product.
            Tyre chosenProduct = item instanceof Tyre ? (Tyre) item : null;
            boolean isSubmitable = !requireProduct || chosenProduct != null;
            if (!isSubmitable) {
                SnackbarUtils.showError(getActivity(), StringFormats.translate(dictionary, "dico_posFrag_error_pdtMandatory",
                        getString(R.string.default_text_error_product_mandatory)));
            } else if (rfidEnabled && rfidText.getText().toString().isEmpty()) {
                rfidText.setError("");
                isSubmitable = false;
            }
            // Serial numbers above 32 characters or TINs above 13 block submission, e.g. a
            // 14-character TIN; the view is scrolled to the TIN field.
            if (serialNumberEdit.getText().toString().length() > 32 || tinEdit.getText().toString().length() > 13) {
                WidgetUtils.flingAppBar(coordinatorLayout, appBarLayout);
                WidgetUtils.scrollToView(scrollView, tinLayout);
                isSubmitable = false;
            }
            if (isSubmitable && null != callback) {
                String id = serialNumberEdit.getText().toString();
                String tin = tinEdit.getText().toString();
                Tyre product = productSpinner.getSelectedItem() instanceof Tyre ? (Tyre) productSpinner.getSelectedItem() : null;
                // Empty serial number and TIN text becomes null; brand is the currently selected
                // one and catalog is the value from the builder.
                Tyre2 newTyre = new TyreIdentity(rfid, id.isEmpty() ? null : id,
                        tin.isEmpty() ? null : tin, product, brand, catalog);
                if (!readOnly) {
                    // Change detection against the initial tyre; its result is not used.
                    if (tyre == null) {
                        newTyre.equals(new TyreIdentity(null, null, null, null, null, catalog));
                    } else {
                        boolean sameProduct = tyre.getProduct() != null ? tyre.getProduct().equals(newTyre.getProduct()) : newTyre.getProduct() == null;
                        boolean sameBrand = sameProduct && (newTyre.getProduct() != null || (tyre.getBrand() != null ? tyre.getBrand().equals(newTyre.getBrand()) : newTyre.getBrand() == null));
                        boolean sameTin = sameBrand && (org.apache.commons.lang3.StringUtils.isNotEmpty(tyre.getTin()) ? tyre.getTin().equals(newTyre.getTin()) : !org.apache.commons.lang3.StringUtils.isNotEmpty(newTyre.getTin()));
                        boolean sameId = sameTin && (org.apache.commons.lang3.StringUtils.isNotEmpty(tyre.getSerialNumber()) ? tyre.getSerialNumber().equals(newTyre.getSerialNumber()) : !org.apache.commons.lang3.StringUtils.isNotEmpty(newTyre.getSerialNumber()));
                        boolean sameRfid = sameId && (!rfidEnabled || (tyre.getRfid() != null ? tyre.getRfid().equals(newTyre.getRfid()) : newTyre.getRfid() == null));
                    }
                    callback.onSubmit(newTyre);
                } else {
                    callback.onSubmit(newTyre);
                }
            }
        } else if (!readOnly && controller != null) {
            boolean isSearchable;
            if (brand == null) {
                brandSpinner.setError(StringFormats.translate(dictionary, "dico_posFrag_error_searchFieldMandatory",
                        getString(R.string.default_text_error_search_field_mandatory)));
                isSearchable = false;
            } else if (treadPattern.isEmpty() && width.isEmpty()) {
                String errorString = StringFormats.translate(dictionary, "dico_posFrag_error_searchFieldMandatory",
                        getString(R.string.default_text_error_search_field_mandatory));
                patternLayout.setError(errorString);
                widthLayout.setError(errorString);
                isSearchable = false;
            } else {
                isSearchable = true;
            }
            if (isSearchable) {
                // Width is parsed as a number, e.g. "315" becomes 315.0; empty fields are passed
                // as null. A width that is no number, such as a lone ".", starts no search.
                Double widthValue;
                try {
                    widthValue = width.isEmpty() ? null : Double.parseDouble(width);
                } catch (NumberFormatException e) {
                    return;
                }
                // The flag is what lets showProducts accept the result that the presenter returns.
                searchPending = true;
                searchProgress.show();
                KeyboardUtils.hideKeyboard(getActivity());
                // An empty pattern is sent as null; the condition filter comes from the check
                // boxes as in conditionCode.
                controller.search(brand.getName(), treadPattern.isEmpty() ? null : treadPattern,
                        widthValue, conditionCode());
            }
        }
    }

    /**
     * Only Builder.build calls this; it copies the builder's settings and points the presenter's
     * view at this fragment, so a presenter shared by several built fragments reports to the
     * latest one.
     */
    @SuppressLint("ValidFragment")
    private TyreFormFragment(@NonNull Builder builder) {
        this.title = builder.title;
        this.dictionary = builder.dictionary;
        this.readOnly = builder.readOnly;
        this.requireProduct = builder.requireProduct;
        this.rfidEnabled = builder.rfidEnabled;
        this.rfid = builder.rfid;
        this.tyre = builder.tyre;
        this.catalog = builder.catalog;
        this.products = builder.products;
        this.condition = builder.condition;
        this.callback = builder.callback;
        this.controller = builder.controller;
        this.controller.view = this;
    }

    /**
     * Leaves controller null, so onCreateView throws for an instance created this way unless the
     * field is set first.
     */
    public TyreFormFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called, which is where the toolbar's up button
        // gets its handler.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The toolbar exists only once onCreateView has run, hence the null check.
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    KeyboardUtils.hideKeyboard(getActivity());
                    getActivity().onBackPressed();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Brands, products and searches all come from the controller, so the view cannot work
        // without it.
        if (controller == null) {
            throw new RuntimeException("An adapter must be set through the builder before start the fragment");
        }
        View view = inflater.inflate(R.layout.featmod_fragment_tyreform, container, false);
        if (view != null) {
            coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator_tyreform_root);
            appBarLayout = (AppBarLayout) view.findViewById(R.id.layout_appbar_tyreform);
            collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapseLayout_tyreform);
            toolbar = (Toolbar) view.findViewById(R.id.toolbar_tyreform);
            scrollView = (NestedScrollView) view.findViewById(R.id.scrollvw_tyreform);
            collapsingToolbar.setTitle(title);

            rfidCard = (CardView) view.findViewById(R.id.card_tyreform_rfid);
            rfidText = (TextView) view.findViewById(R.id.txtvw_tyreform_rfid);
            rfidText.setHint(StringFormats.translate(dictionary, "dico_tyreform_hint_rfid", getString(R.string.default_hint_rfid)));

            productTitle = (TextView) view.findViewById(R.id.txtvw_tyreform_title_pdt);
            productTitle.setText(StringFormats.translate(dictionary, "dico_posFrag_pdt_label", getString(R.string.default_label_product)));
            brandSpinner = (MaterialSpinner) view.findViewById(R.id.spinner_tyreform_brand);
            brandSpinner.setHint(StringFormats.translate(dictionary, "dico_posFrag_hint_brand", getString(R.string.default_hint_spinner_brand)));
            brandSpinner.setFloatingLabelText(StringFormats.translate(dictionary, "dico_posFrag_brand_label", getString(R.string.default_label_brand)));
            patternLayout = (TextInputLayout) view.findViewById(R.id.inputlayout_tyreform_pdtpattern);
            patternLayout.setHint(StringFormats.translate(dictionary, "dico_posFrag_hint_pattern", getString(R.string.default_label_pattern)));
            widthLayout = (TextInputLayout) view.findViewById(R.id.inputlayout_tyreform_pdtwidth);
            widthLayout.setHint(StringFormats.translate(dictionary, "dico_posFrag_hint_width", getString(R.string.default_label_width)));
            patternEdit = (ClearableEditText) view.findViewById(R.id.autoEdtvw_tyreform_pdtpattern);
            widthEdit = (ClearableEditText) view.findViewById(R.id.autoEdtvw_tyreform_pdtwidth);
            newCheckBox = (AppCompatCheckBox) view.findViewById(R.id.checkbox_tyreform_pdtNew);
            newCheckBox.setText(StringFormats.translate(dictionary, "dico_posFrag_type_new", getString(R.string.default_label_pdt_type_new)));
            retreadCheckBox = (AppCompatCheckBox) view.findViewById(R.id.checkbox_tyreform_pdtRetread);
            retreadCheckBox.setText(StringFormats.translate(dictionary, "dico_posFrag_type_retreaded", getString(R.string.default_label_pdt_type_retread)));
            searchProgress = (FABProgressCircle) view.findViewById(R.id.fabprogresslayout_tyreform_pdtsearch);
            searchButton = (FloatingActionButton) view.findViewById(R.id.fab_tyreform_pdtsearch);

            productSpinner = (MaterialSpinner) view.findViewById(R.id.spinner_tyreform_pdt);
            productSpinner.setHint(StringFormats.translate(dictionary, "dico_posFrag_pdt_label", getString(R.string.default_hint_spinner_product)));
            productSpinner.setFloatingLabelText(StringFormats.translate(dictionary, "dico_posFrag_pdt_label", getString(R.string.default_label_product)));
            descriptionText = (TextView) view.findViewById(R.id.txtvw_tyreform_title_desc);
            descriptionText.setText(StringFormats.translate(dictionary, "dico_posFrag_description_label", getString(R.string.default_label_description)));
            serialNumberLayout = (TextInputLayout) view.findViewById(R.id.inputlayout_tyreform_serialNumber);
            serialNumberLayout.setHint(StringFormats.translate(dictionary, "dico_posFrag_serialnum_label", getString(R.string.default_label_serial_number)));
            tinLayout = (TextInputLayout) view.findViewById(R.id.inputlayout_tyreform_tin);
            tinLayout.setHint(StringFormats.translate(dictionary, "dico_posFrag_tin_label", getString(R.string.default_label_tin)));
            serialNumberEdit = (TextInputEditText) view.findViewById(R.id.edtvw_tyreform_serialNumber);
            tinEdit = (TextInputEditText) view.findViewById(R.id.edtvw_tyreform_tin);
            validateButton = (FloatingActionButton) view.findViewById(R.id.fab_tyreform_validate);
        }

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        productAdapter = new TyreAdapter(dictionary);
        productSpinner.setAdapter(productAdapter);
        // Position 1 is selected because the adapter index is shifted by one in the spinner,
        // position 0 not holding an item, as the +1 used for brands below also assumes.
        if (products != null && !products.isEmpty()) {
            productAdapter.setTyres(products);
            productSpinner.setSelection(1);
            productSpinner.setVisibility(View.VISIBLE);
        }
        // The listener is attached before the initial ticks so that it also enforces the one-box
        // rule on them.
        newCheckBox.setOnCheckedChangeListener(checkedListener);
        newCheckBox.setChecked(condition == null || TyreCondition.NEW.equals(condition));
        retreadCheckBox.setOnCheckedChangeListener(checkedListener);
        retreadCheckBox.setChecked(condition == null || TyreCondition.RETREADED.equals(condition));
        validateButton.setOnClickListener(this);
        Drawable searchIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_search_black_24dp);
        searchIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        searchButton.setImageDrawable(searchIcon);
        searchButton.setOnClickListener(this);
        if (rfidEnabled) {
            rfidCard.setVisibility(View.VISIBLE);
            if (rfid != null && !rfid.isEmpty()) {
                rfidText.setText(rfid);
            }
        }
        if (controller != null) {
            // Brands are fetched off the main thread; onPostExecute then builds the brand adapter,
            // pre-fills from the edited tyre and applies read-only state on the main thread.
            new AsyncTask<Void, Void, Set<? extends Organization>>() {
                @Override
                protected final Set<? extends Organization> doInBackground(Void... params) {
                    return controller.getBrands();
                }

                @Override
                protected final void onPostExecute(Set<? extends Organization> brands) {
                    brandAdapter = new SortedBrandAdapter(controller.getBrands());
                    brandSpinner.setAdapter(brandAdapter);
                    if (tyre != null) {
                        // Falls back to the product's brand when the tyre has none of its own.
                        Organization tyreBrand = tyre.getBrand() != null ? tyre.getBrand() : tyre.getProduct() != null ? tyre.getProduct().getBrand() : null;
                        if (tyreBrand != null) {
                            int itemIndex = brandAdapter.indexOf(tyreBrand);
                            if (itemIndex >= 0) {
                                // The brand field is set only if the brand is in the adapter, so
                                // an unknown brand leaves the form without a brand.
                                brandSpinner.setSelection(itemIndex + 1);
                                brand = tyreBrand;
                            }
                        }
                        if (tyre.getProduct() != null) {
                            Tyre product = tyre.getProduct();
                            // Setting the pattern fires patternWatcher, which clears products, so
                            // the tyre's product must be added after this call, as the next lines
                            // do.
                            patternEdit.setText(product.getTreadPattern());
                            treadPattern = product.getTreadPattern();
                            productAdapter.setTyres(new TreeSet<>(Arrays.asList(product)));
                            productSpinner.setSelection(1);
                            productSpinner.setVisibility(View.VISIBLE);
                        }
                        if (tyre.getSerialNumber() != null && !tyre.getSerialNumber().isEmpty()) {
                            serialNumberEdit.setText(tyre.getSerialNumber());
                        }
                        if (tyre.getTin() != null && !tyre.getTin().isEmpty()) {
                            tinEdit.setText(tyre.getTin());
                        }
                        if (rfidEnabled && tyre.getRfid() != null && !tyre.getRfid().isEmpty()) {
                            rfid = tyre.getRfid();
                            rfidText.setText(tyre.getRfid());
                        }
                    }
                    // Applied last so that the pre-filled fields above are written before inputs
                    // are disabled in read-only mode.
                    brandSpinner.setEnabled(!readOnly);
                    patternEdit.setEnabled(!readOnly);
                    widthEdit.setEnabled(!readOnly);
                    // Condition boxes are editable only when no fixed condition was given.
                    newCheckBox.setEnabled(!readOnly && condition == null);
                    retreadCheckBox.setEnabled(!readOnly && condition == null);
                    searchButton.setVisibility(readOnly ? View.GONE : View.VISIBLE);
                    productSpinner.setEnabled(!readOnly);
                    serialNumberEdit.setEnabled(!readOnly);
                    tinEdit.setEnabled(!readOnly);
                }
            }.execute();
        }
        patternEdit.addTextChangedListener(patternWatcher);
        widthEdit.addTextChangedListener(widthWatcher);
        brandSpinner.setOnItemSelectedListener(this);
        // Created before any background task can finish, so the watchers and onPostExecute
        // callbacks always find a filter.
        filter = new DistinctValueFinder();
        searchButton.requestFocus();
        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == brandSpinner.getId()) {
            if (this.tyre != null && tyre.getBrand() != null && brandSelectionCount < 2) {
                // We have opened the view through a tyre edition selecting its brand, that's why we don't
                // need to reset the products list and the fields.
            } else {
                brandSpinner.setError(null);
                Object item = brandSpinner.getSelectedItem();
                Organization selectedBrand = item instanceof Organization ? (Organization) item : null;
                // Brands are compared by name, so reselecting the same brand keeps the fields; two
                // null selections also count as the same.
                boolean sameBrandSelected = (null == selectedBrand && brand == null)
                        || selectedBrand != null && brand != null && selectedBrand.getName().equals(brand.getName());
                // Updated before the reset so that patternWatcher, fired by the setText below,
                // sees the new brand.
                brand = selectedBrand;
                if (!sameBrandSelected) {
                    patternEdit.setText("");
                    clearProducts();
                    if (null != selectedBrand && controller != null) {
                        final Organization taskBrand = selectedBrand;
                        // Products are loaded in the background and only feed the suggestion
                        // filter; they do not fill the product spinner.
                        new AsyncTask<Void, Void, Set<? extends Tyre>>() {
                            @Override
                            protected final Set<? extends Tyre> doInBackground(Void... params) {
                                // Uses the brand selected when the task started.
                                return controller.getProducts(taskBrand.getName());
                            }

                            @SuppressWarnings("unchecked")
                            @Override
                            protected final void onPostExecute(Set<? extends Tyre> products) {
                                // Drops the result if the brand changed while loading, so
                                // suggestions from an old brand never replace those of the current
                                // one.
                                if (taskBrand != brand)
                                    return;
                                filter.setItems((Set<Tyre>) products);
                                String conditionCode = conditionCode();
                                patternEdit.setSuggestions(filter.distinctValues(taskBrand.getName(), null, conditionCode, DistinctValueFinder.Attribute.PATTERN));
                                widthEdit.setSuggestions(filter.distinctValues(taskBrand.getName(), null, conditionCode, DistinctValueFinder.Attribute.WIDTH));
                            }
                        }.execute();
                    } else {
                        // No brand selected, so there is nothing to suggest.
                        patternEdit.setSuggestions(null);
                        widthEdit.setSuggestions(null);
                    }
                }
            }
            // The count stops at 2, which is all the skip check needs.
            if (brandSelectionCount < 2) {
                ++brandSelectionCount;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }

    /**
     * Callback interface definition.
     */
    public interface Callback {
        /**
         * Receives the TyreIdentity built from the form once every check has passed.
         */
        void onSubmit(Tyre2 tyre);
    }

    /**
     * Only way to give the fragment its presenter and dictionary; public fields are set directly
     * before build.
     */
    public static final class Builder {

        public String title;
        public String rfid;
        public TyreCondition condition;
        public Callback callback;
        /**
         * Package-private like the fields below, so readOnly, tyre, catalog and products can only
         * be set from this package.
         */
        boolean readOnly = false;
        public boolean requireProduct = false;
        public boolean rfidEnabled = false;

        Tyre2 tyre;
        AxlePosition catalog;
        Set<Tyre> products;

        StringFormatter dictionary;

        TyreFormPresenter controller;

        /**
         * Constructor which initialize the mandatory fields
         * @param controller the product adapter
         * @param dictionary the text formatter
         */
        public Builder(@NonNull TyreFormPresenter controller, @NonNull StringFormatter dictionary) {
            // Both values are needed before build, since onCreateView throws without a presenter
            // and uses the dictionary for every label.
            this.dictionary = dictionary;
            this.controller = controller;
        }

        /**
         * Returns a new TyreFormFragment instance.
         * @return the built TyreFormFragment instance
         */
        public final TyreFormFragment build() {
            // Each call makes a new fragment and points the presenter at it.
            return new TyreFormFragment(this);
        }
    }
}
