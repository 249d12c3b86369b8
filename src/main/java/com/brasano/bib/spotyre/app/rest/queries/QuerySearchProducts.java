/*
 * Searches tyre products by a brand name plus an optional tread pattern, width and retread code.
 * Online, execute turns the filters into comma-joined searchFields and searchValues parameters,
 * converts each returned DTO into a Product and saves them all locally. Offline, executeOffline
 * runs a LIKE-style query on the local Product table, and matches the brand through the Brand
 * table's name column. onNoNetwork always runs the offline search itself. onQueryFinish sorts the
 * results before posting the Event. The remote field names (treadpattern, retreadCode) differ from
 * the local column names (tread_pattern, retread_code).
 */
package com.brasano.bib.spotyre.app.rest.queries;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.model.Brand;
import com.brasano.bib.spotyre.app.model.Product;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.tid_api_rest_interface.dto.product.TyreProduct;
import com.brasano.tid_api_rest_interface.rest.interfaces.ProductService;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import retrofit2.Response;

public class QuerySearchProducts extends AbstractAppQuery<List<Product>> {

    private String mBrandName;
    private String mPattern;
    private Double mWidth;
    private String mRetreadCode;

    public QuerySearchProducts(@NonNull String pBrandName, @Nullable String pPattern,
                               @Nullable Double pWidth, @Nullable String pRetreadCode) {
        super(JobPriority.MEDIUM, false, true);
        this.mBrandName = pBrandName;
        this.mPattern = pPattern;
        this.mWidth = pWidth;
        this.mRetreadCode = pRetreadCode;
    }

    @Override
    public <QueryT extends AbstractAppQuery> QueryT copy() {
        return (QueryT) new QuerySearchProducts(mBrandName, mPattern, mWidth, mRetreadCode);
    }

    @Override
    protected void execute() throws Exception {
        // Only null skips the call. An empty brand still calls the service, but buildUrlParameters
        // then leaves brand out of the filters.
        if (mBrandName != null) {
            Map<String, String> urlParameters = buildUrlParameters();
            Response<List<TyreProduct>> prodResp = getService(ProductService.class).getProducts(urlParameters).execute();
            mResultData = new ArrayList<>();

            for (TyreProduct dto : prodResp.body()) {
                mResultData.add(new Product(dto));
            }

            // Saving each result lets a later offline search find the products that an online
            // search returned.
            LocalRepository.saveAll(mResultData);
        }
    }

    @Override
    protected void executeOffline() {
        if (StringUtils.isNotEmpty(mBrandName)) {

            List<String> lFieldNames = new ArrayList<>();
            List<Object> lFieldValues = new ArrayList<>();

            if (StringUtils.isNotEmpty(mBrandName)) {
                lFieldNames.add("brand");
                lFieldValues.add(mBrandName);
            }

            if (StringUtils.isNotEmpty(mPattern)) {
                lFieldNames.add("tread_pattern");
                // The pattern is upper-cased here and in buildUrlParameters, so "xde" is searched
                // as "XDE" both online and offline.
                lFieldValues.add(mPattern.toUpperCase());
            }

            if (mWidth != null) {
                lFieldNames.add("width");
                // Offline, the width is passed as the Double itself; online, it is passed as
                // formatted text.
                lFieldValues.add(mWidth);
            }

            if (StringUtils.isNotEmpty(mRetreadCode)) {
                lFieldNames.add("retread_code");
                lFieldValues.add(mRetreadCode);
            }

            mResultData = localQuery(lFieldNames, lFieldValues);

            // mSuccess is set only for a non-empty match; an empty list leaves it at its earlier
            // value.
            if (CollectionUtils.isNotEmpty(mResultData)) {
                mSuccess = true;
            }
        }
    }

    @Override
    public void onNoNetwork() {
        // Always execute query in offline mode
        executeOffline();

        // Here success means a list was produced, so an empty offline result counts as success,
        // unlike the mSuccess rule in executeOffline.
        postEvent(new Event(this, mResultData != null, getNetworkUnreachableError()));
    }

    @Override
    protected void onQueryFinish() {
        if (mResultData != null) {
            // Sorting uses Product's natural order and happens only on this path, not in
            // onNoNetwork.
            Collections.sort(mResultData);
        }

        postEvent(new Event(this, mSuccess, getError()));
    }

    private String likeStatement(String value) {
        // Wraps the value in percent wildcards on both sides, so "MIC" becomes "%MIC%" and matches
        // any value containing it.
        return String.format("%%%s%%", value);
    }

    private Map<String, String> buildUrlParameters() {
        Map<String, String> map = new HashMap<>();
        List<String> lFieldNames = new ArrayList<>();
        List<String> lFieldValues = new ArrayList<>();
        // English symbols force a dot decimal separator whatever the device locale. With at most
        // three fraction digits, 11.5 gives "11.5", 315.0 gives "315" and 12.3456 gives "12.346".
        // A comma separator would also clash with the comma used to join the values.
        DecimalFormat formater = new DecimalFormat("###.###", DecimalFormatSymbols.getInstance(Locale.ENGLISH));


        if (StringUtils.isNotEmpty(mBrandName)) {
            lFieldNames.add("brand");
            lFieldValues.add(likeStatement(mBrandName));
        }

        if (StringUtils.isNotEmpty(mPattern)) {
            lFieldNames.add("treadpattern");
            lFieldValues.add(likeStatement(mPattern.toUpperCase()));
        }

        if (mWidth != null) {
            lFieldNames.add("width");
            lFieldValues.add(formater.format(mWidth));
        }

        if (StringUtils.isNotEmpty(mRetreadCode)) {
            lFieldNames.add("retreadCode");
            lFieldValues.add(mRetreadCode);
        }

        // Names and values are joined in the same order. For brand "MIC", pattern "xde" and width
        // 11.5, searchFields is "brand,treadpattern,width" and searchValues is "%MIC%,%XDE%,11.5".
        // Width and retread code are not wildcarded.
        map.put("searchFields", StringUtils.join(lFieldNames, ","));
        map.put("searchValues", StringUtils.join(lFieldValues, ","));
        return map;
    }


    /**
     * Builds parallel arrays in which index i describes field i. The brand entry gets a null
     * direct value and is flagged true with Brand.class, column name and the brand text. Every
     * other entry keeps its direct value, with a false flag and null foreign parts. For [brand,
     * width], the values are [null, 11.5] and the flags are [true, false].
     */
    private List<Product> localQuery(List<String> lFieldNames, List<Object> lFieldValues) {
        String[] lFieldNamesArray = new String[lFieldNames.size()];
        Object[] lFieldValuesArray = new Object[lFieldNames.size()];

        boolean[] lTableKindArray = new boolean[lFieldNames.size()];
        Class[] lTableArray = new Class[lFieldNames.size()];
        String[] lTableFieldsArray = new String[lFieldNames.size()];
        Object[] lTableValuesArray = new Object[lFieldNames.size()];

        for (int i = 0; i < lFieldNames.size(); i++) {
            lFieldNamesArray[i] = lFieldNames.get(i);

            if ("brand".equals(lFieldNames.get(i))) {
                lFieldValuesArray[i] = null;
                lTableKindArray[i] = true;
                lTableArray[i] = Brand.class;
                lTableFieldsArray[i] = "name";
                lTableValuesArray[i] = lFieldValues.get(i);
            } else {
                lFieldValuesArray[i] = lFieldValues.get(i);
                lTableKindArray[i] = false;
                lTableArray[i] = null;
                lTableFieldsArray[i] = null;
                lTableValuesArray[i] = null;
            }
        }

        return LocalRepository.getLikeForeign(Product.class, lFieldNamesArray, lFieldValuesArray, lTableKindArray, lTableArray, lTableFieldsArray, lTableValuesArray, null, true);
    }

    public static final class Event extends QueryEvent<QuerySearchProducts> {
        public Event(QuerySearchProducts query, boolean success, RestError mError) {
            super(query, success, mError);
        }
    }
}
