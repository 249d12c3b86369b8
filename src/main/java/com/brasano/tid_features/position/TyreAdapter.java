/*
 * Adapts a set of tyres to a spinner, building text for brand, dimension, tread pattern, new or
 * retreaded type, and load and speed indices. setTyres and clear replace the backing array and
 * notify observers. getView and getDropDownView both go through bindView, which picks a row view
 * and fills it. Brand-only tyres show just the brand and an unknown-product label; other tyres get
 * a dimension string in one of three layouts, chosen from width and aspect ratio.
 */
package com.brasano.tid_features.position;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasano.model.codes.TyreCondition;
import com.brasano.model.entities.Tyre;
import com.brasano.tid_features.AppResources;
import com.brasano.tid_widgets.StringFormats;
import com.brasano.tid_widgets.StringFormatter;
import com.brasano.tid_widgets.ViewFinder;
import com.brasano.tid_widgets.items.ProductCell;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Set;

/**
 * Adapter for tyre spinner (both selectable and drop-downable).
 */
public final class TyreAdapter extends BaseAdapter
{
    /**
     * Passed to StringFormats.translate for every label looked up in bindView.
     */
    private StringFormatter widgetContext;
    /**
     * Never null after construction, because the constructor calls setTyres(null), which stores an
     * empty array; getCount relies on this.
     */
    private Tyre[] tyres;

    public TyreAdapter(final StringFormatter widgetContext)
    {
        this.widgetContext = widgetContext;
        this.setTyres(null);
    }

    /**
     * A null view is created according to mode: a ProductCell for the drop-down, or an inflated
     * dropdownable layout for the selected item. Binding then branches on the view's actual class,
     * so a recycled view of either kind is filled correctly. A null tyre at the position leaves
     * the view unchanged.
     */
    private View bindView(final int position, final View view, final ViewGroup viewGroup, final boolean forDropDown)
    {
        View pView = view;

        if (pView == null)
        {
            if (forDropDown)
                pView = new ProductCell(viewGroup.getContext());
            else
            {
                pView = View.inflate(viewGroup.getContext(), AppResources.Layouts.widmod_product_dropdownable, null);
            }
        }

        final Tyre tyre = this.tyres[position];

        if (tyre != null)
        {
            // Brand.
            final boolean brandString = tyre instanceof BrandOnlyTyre;
            final String brand = tyre.getBrand() != null ? tyre.getBrand().getName() : null;

            // Tyre dimension.
            final String dimension;
            final String type;
            final String load;
            final String speed;

            // Label shown for brand-only tyres.
            final String brandOnly;

            if (!brandString)
            {
                final Integer SCHEME_108 = 0;
                final Integer SCHEME_118 = 1;
                final Integer SCHEME_108_LAT = 2;

                final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("###.###");
                final String DIMENSION_FORMAT_108 = "%s R %s";
                final String DIMENSION_FORMAT_108_LAT = "%s R %s";

                // Rim diameters below 1 are in meters; convert them to inches.
                final float noMetricFactor = 39.3701f;
                final Double tyreWidth = tyre.getWidth();
                final Integer aspectRatio = tyre.getAspectRatio();
                // A rim diameter of 0.5 is below 1, so it is multiplied by 39.3701 to 19.685 and
                // formatted with one decimal as 19.7 in an English locale. A diameter of 22.5 is
                // shown as 22.5, and a missing one shows "?".
                final String rimDiameter = tyre.getRimDiameter() != null ? new DecimalFormat("###.#")
                        .format(tyre.getRimDiameter() * (tyre.getRimDiameter() < 1 ? noMetricFactor : 1f)) : "?";
                final Integer scheme;

                // An aspect ratio below 100 gives SCHEME_108 when the width is below 100, and
                // SCHEME_118 otherwise. A ratio of exactly 100 gives SCHEME_108_LAT. A ratio above
                // 100, or a missing width or ratio, gives SCHEME_118.
                if (aspectRatio != null && tyreWidth != null)
                {
                    if (aspectRatio < 100)
                        scheme = tyreWidth < 100 ? SCHEME_108 : SCHEME_118;
                    else if (aspectRatio == 100)
                        scheme = SCHEME_108_LAT;
                    else
                        scheme = tyreWidth > 100 ? SCHEME_118 : SCHEME_118;
                }
                else
                    scheme = SCHEME_118;

                // Width 205, ratio 55 and rim 16 fall to SCHEME_118 and give "205/55 R 16". Width
                // 12.5 with ratio 80 uses SCHEME_108 and gives "12.5 R 16". Width 7.5 with ratio
                // 100 uses SCHEME_108_LAT and gives "7.50 R 16", always with two decimals.
                if (scheme == SCHEME_108)
                    dimension = String.format(Locale.getDefault(), DIMENSION_FORMAT_108, tyreWidth != null ? DECIMAL_FORMAT.format(tyreWidth) : "?", rimDiameter);
                else if (scheme == SCHEME_108_LAT)
                    dimension = String.format(Locale.getDefault(), DIMENSION_FORMAT_108_LAT, tyreWidth != null ? String.format(Locale.getDefault(), "%.2f", tyreWidth) : "?", rimDiameter);
                else
                    dimension = String.format("%s/%s R %s", tyreWidth != null ? DECIMAL_FORMAT.format(tyreWidth) : "?", aspectRatio != null ? aspectRatio.toString() : "?", rimDiameter);

                // A retread code equal to TyreCondition.RETREADED's code selects the retreaded
                // label; any other code, including null, selects the new label.
                type = TyreCondition.RETREADED.code().equals(tyre.getRetreadCode()) ? StringFormats.translate(this.widgetContext, "dico_posFrag_type_retreaded", //
                        pView.getContext().getString(AppResources.Strings.default_label_pdt_type_retread)) : StringFormats.translate(this.widgetContext, "dico_posFrag_type_new", //
                        pView.getContext().getString(AppResources.Strings.default_label_pdt_type_new));

                // Each index line is the label, a colon and the value, so a missing load index
                // gives the label followed by ": " and nothing after it.
                load = String.format("%s: %s", StringFormats.translate(this.widgetContext, "dico_posFrag_load_label", //
                        pView.getContext().getString(AppResources.Strings.default_label_load)), String.valueOf(tyre.getLoadIndex() != null ? tyre.getLoadIndex() : ""));
                speed = String.format("%s: %s", StringFormats.translate(this.widgetContext, "dico_posFrag_speed_label", //
                        pView.getContext().getString(AppResources.Strings.default_label_speed)), String.valueOf(tyre.getSpeedIndex() != null ? tyre.getSpeedIndex() : ""));

                brandOnly = null;
            }
            else
            {
                brandOnly = StringFormats.translate(this.widgetContext, "dico_posFrag_unknown_label", pView.getContext().getString(AppResources.Strings.default_label_unknown));
                dimension = null;
                type = null;
                load = null;
                speed = null;
            }

            // A ProductCell row takes the values through its setters. A brand-only tyre passes the
            // unknown label as the dimension and nulls for the pattern and indices.
            if (pView instanceof ProductCell)
            {
                final ProductCell cell = (ProductCell) pView;
                cell.setBrand(brand);

                if (!brandString)
                {
                    cell.setDimensionAndPattern(dimension, tyre.getTreadPattern(), type);
                    cell.setIndices(load, speed);
                }
                else
                {
                    cell.setDimensionAndPattern(brandOnly, null, null);
                    cell.setIndices(null, null);
                }
            }
            else
            {
                final TextView brandTextView = (TextView) ViewFinder.findCachedView(pView, AppResources.Ids.txtvw_product_brand);
                final TextView dimensionTextView = (TextView) ViewFinder.findCachedView(pView, AppResources.Ids.txtvw_product_dimension);
                final TextView patternTextView = (TextView) ViewFinder.findCachedView(pView, AppResources.Ids.txtvw_product_pattern);
                final TextView loadTextView = (TextView) ViewFinder.findCachedView(pView, AppResources.Ids.txtvw_product_loadIndex);
                final TextView speedTextView = (TextView) ViewFinder.findCachedView(pView, AppResources.Ids.txtvw_product_speedIndex);

                brandTextView.setText(brand);

                // Pattern, load and speed are set visible again for ordinary tyres because a
                // recycled view may still have them hidden from an earlier brand-only row.
                if (!brandString)
                {
                    dimensionTextView.setText(dimension);
                    patternTextView.setText(tyre.getTreadPattern());
                    patternTextView.setVisibility(View.VISIBLE);
                    loadTextView.setText(load);
                    loadTextView.setVisibility(View.VISIBLE);
                    speedTextView.setText(speed);
                    speedTextView.setVisibility(View.VISIBLE);
                }
                else
                {
                    dimensionTextView.setText(brandOnly);
                    patternTextView.setVisibility(View.GONE);
                    loadTextView.setVisibility(View.GONE);
                    speedTextView.setVisibility(View.GONE);
                }
            }
        }

        return pView;
    }

    public final void clear()
    {
        this.tyres = new Tyre[0];
        this.notifyDataSetChanged();
    }

    /**
     * Positions follow the iteration order of the given set, and null is treated as an empty set.
     * Both this method and clear call notifyDataSetChanged so the spinner redraws.
     */
    public final void setTyres(final Set<Tyre> tyres)
    {
        final Tyre[] array = new Tyre[tyres != null ? tyres.size() : 0];
        this.tyres = tyres != null ? tyres.toArray(array) : array;

        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount()
    {
        return this.tyres.length;
    }

    @Override
    public final View getDropDownView(final int position, final View view, final ViewGroup viewGroup)
    {
        return this.bindView(position, view, viewGroup, true);
    }

    @Override
    public final Object getItem(final int position)
    {
        // Returns null for an empty list. Otherwise, an out-of-range position throws
        // ArrayIndexOutOfBoundsException from the array access.
        return this.tyres.length == 0 ? null : this.tyres[position];
    }

    @Override
    public final long getItemId(final int position)
    {
        return position;
    }

    @Override
    public final View getView(final int position, final View view, final ViewGroup viewGroup)
    {
        return this.bindView(position, view, viewGroup, false);
    }

}
