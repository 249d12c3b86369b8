/*
 * Drives the NFC and TPMS scan dialogs for a tyre form and also serves the form's brand and
 * product lookups. clear() opens the NFC dialog. An NFC read, delivered as a Message event,
 * switches that dialog to a loading state and submits a device lookup by NFC id; the result either
 * hands a mileage-counter device to the delegate or shows an error. refresh() opens the TPMS
 * dialog, and a non-empty scan result from it goes to the delegate. Product searches submitted by
 * updateTyre return asynchronously to onSearchProductFinish, and all these results reach the
 * instance through the default EventBus it registers with in its constructor.
 */
package com.brasano.bib.spotyre.app.viewmodel.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.event.Event;
import com.brasano.bib.spotyre.app.event.Message;
import com.brasano.bib.spotyre.app.model.Brand;
import com.brasano.bib.spotyre.app.model.Device;
import com.brasano.bib.spotyre.app.model.Product;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.bib.spotyre.app.rest.queries.QueryGetDeviceByProperty;
import com.brasano.bib.spotyre.app.rest.queries.QuerySearchProducts;
import com.brasano.bib.spotyre.app.util.ErrorMessages;
import com.brasano.bib.spotyre.app.viewmodel.NfcScanDialogFragment;
import com.brasano.bib.spotyre.app.viewmodel.ReconnectableActivity;
import com.brasano.bib.spotyre.app.viewmodel.TpmsCheckedScanDialogFragment;
import com.brasano.bib.spotyre.app.viewmodel.UnregisterOnDestroy;
import com.brasano.model.codes.DeviceType;
import com.brasano.model.entities.Device2;
import com.brasano.model.entities.Organization;
import com.brasano.model.entities.Tyre;
import com.brasano.tid_api_rest_interface.http.HttpStatus;
import com.brasano.tid_features.position.PositionDataProvider;
import com.brasano.tid_widgets.SnackbarUtils;

import org.apache.commons.collections4.CollectionUtils;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Advanced Presenter for NFC & TPMS Scan Dialog communication.
 */

public final class NfcTpmsScanPresenter extends PositionDataProvider {
	/**
	 * At most one scan dialog is tracked at a time; both openers dismiss the current one first,
	 * and null means none is showing.
	 */
	private AppCompatDialogFragment scanDialog;
	/**
	 * Supplies the fragment manager used to show dialogs and the host for error snackbars.
	 */
	private AppCompatActivity activity;

	@SuppressWarnings("ConstantConditions")
	public NfcTpmsScanPresenter(@NonNull AppCompatActivity activity) {
		super();
		// Registration lets the @Subscribe handlers below receive query and scan results.
		// Unregistration happens when the activity is destroyed.
		EventBus.getDefault().register(this);
		this.activity = activity;
		UnregisterOnDestroy.watch(activity, this);
	}

	private void dismissScanDialog() {
		if (scanDialog != null) {
			scanDialog.dismiss();
			// Cleared so that later handlers treat the dialog as closed.
			scanDialog = null;
		}
	}

	/**
	 * Show a generic NFC error message, when the product is not recognized.
	 */
	private void showNfcBadModelError() {
		if (scanDialog != null) {
			// Relies on the tracked dialog being the NFC one opened by clear(); the null checks
			// cover views that are not yet bound.
			NfcScanDialogFragment nfcDialog = (NfcScanDialogFragment) scanDialog;

			if (nfcDialog.mImgvwError != null) {
				nfcDialog.mImgvwError.setVisibility(View.VISIBLE);
			}

			if (nfcDialog.mProgressBar != null) {
				nfcDialog.mProgressBar.setVisibility(View.GONE);
			}

			if (nfcDialog.mTxtvwDirective != null) {
				nfcDialog.mTxtvwDirective.setText(R.string.popup_nfc_ckm_bad_model);
			}
		}
	}

	/**
	 * Get the known brands from the local repository.
	 *
	 * @return the set of brands.
	 */
	@Override
	public final Set<? extends Organization> getBrands() {
		// The TreeSet orders brands by natural ordering and drops duplicates that compare equal; a
		// null result from the repository gives an empty set.
		Set<Organization> orgs = new TreeSet<Organization>();
		List<Brand> brands = LocalRepository.getAll(Brand.class);

		if (brands != null) {
			orgs.addAll(brands);
		}

		return orgs;
	}

	/**
	 * Get the known products of a brand from the local repository.
	 *
	 * @param brandName the brand name used to limit the results.
	 * @return the set of products.
	 */
	@Override
	public final Set<? extends Tyre> getTyres(String brandName) {
		// These parallel one-element arrays together describe a single condition: the product's
		// brand foreign key, on the Brand entity, with its name field matched against brandName.
		String[] foreignKeys = new String[] { "brand" };
		Boolean[] posParams = null;
		boolean[] sensitiveParams = new boolean[] {true};
		Class<?>[] entitiesParams = new Class<?>[] { Brand.class };
		String[] fieldsParams = new String[] { "name" };
		Object[] valuesParams = new Object[] { brandName };
		boolean strictPosParamSize = true;
		List<Product> tyres = LocalRepository.getLikeForeign(Product.class, foreignKeys, posParams, sensitiveParams,
			entitiesParams, fieldsParams, valuesParams, null, strictPosParamSize);
		// Sorted and de-duplicated as in getBrands; a null result from the repository gives an
		// empty set.
		Set<Tyre> results = new TreeSet<Tyre>();

		if (tyres != null) {
			results.addAll(tyres);
		}

		return results;
	}

	/**
	 * Submit a product search with the given parameters to the query dispatcher.
	 *
	 * @param brandName the brand name to perform the search with.
	 * @param designation the product name to perform the search with.
	 * @param size the size to perform the search with.
	 * @param loadIndex the load index to perform the search with.
	 */
	@Override
	public final void updateTyre(@NonNull String brandName, @Nullable String designation,
		@Nullable Double size, @Nullable String loadIndex) {
		// Results come back later through onSearchProductFinish, not as a return value.
		QuerySearchProducts query = new QuerySearchProducts(brandName, designation, size, loadIndex);
		QueryDispatcher.submit(ApplicationSpotyre.getInstance().getApplicationContext(), query);
	}

	@Override
	public final void refresh() {
		dismissScanDialog();
		// The dialog cannot be cancelled, so it closes only through dismissScanDialog, for example
		// when a non-empty TPMS result arrives.
		scanDialog = new TpmsCheckedScanDialogFragment();
		scanDialog.setCancelable(false);
		scanDialog.show(activity.getSupportFragmentManager(), null);
	}

	@Override
	public final void clear() {
		// Posted before the NFC dialog opens, so subscribers learn that a scan has begun.
		EventBus.getDefault().post(new ScanStartedEvent());
		dismissScanDialog();
		scanDialog = new NfcScanDialogFragment();
		scanDialog.setCancelable(false);
		scanDialog.show(activity.getSupportFragmentManager(), null);
	}

	@Override
	protected final void finalize() throws Throwable {
		EventBus.getDefault().unregister(this);
		super.finalize();
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void onGetDeviceByNfcFinish(QueryGetDeviceByProperty.DevicePropertyEvent event) {
		// Events judged unauthorized are ignored here.
		if (ReconnectableActivity.isUnauthorized(event)) {
			return;
		}

		// Only lookups made by NFC id are handled; other lookups by property share this event
		// type.
		if (event.query.getFuncIdType().equals(QueryGetDeviceByProperty.IdType.NFC)) {
			if (event.success) {
				Device device = event.query.getResult();

				// Only a device whose model equals the mileage-counter type is accepted; any other
				// model keeps the dialog open and shows the bad-model message.
				if (DeviceType.MILEAGECOUNTER.toString().equals(device.getModel())) {
					dismissScanDialog();
					Device2 device2 = event.query.getResult();

					if (delegate != null) {
						delegate.addCkm(device2);
					}
				} else {
					showNfcBadModelError();
				}
			} else {
				// A not-found reply means the tag is not a known device, so it is shown as a bad
				// model inside the dialog; any other failure closes the dialog and shows the error
				// as a snackbar.
				if (event.error != null && HttpStatus.NOT_FOUND.equals(event.error.httpStatus)) {
					showNfcBadModelError();
				} else {
					dismissScanDialog();
					SnackbarUtils.showError(activity, ErrorMessages.getErrorMessage(ApplicationSpotyre.getInstance(), event.error));
				}
			}
		}
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void onNfcRead(Message event) {
		if (scanDialog != null) {
			// Puts the dialog into its loading state: directive text updated, progress bar shown,
			// error icon hidden.
			NfcScanDialogFragment nfcDialog = (NfcScanDialogFragment) scanDialog;

			if (nfcDialog.mTxtvwDirective != null) {
				nfcDialog.mTxtvwDirective.setText(R.string.popup_nfc_ckm_load_data);
			}

			if (nfcDialog.mProgressBar != null) {
				nfcDialog.mProgressBar.setVisibility(View.VISIBLE);
			}

			if (nfcDialog.mImgvwError != null) {
				nfcDialog.mImgvwError.setVisibility(View.GONE);
			}
		}

		// The lookup is submitted whether or not a dialog is showing; its result arrives in
		// onGetDeviceByNfcFinish.
		QueryDispatcher.submit(ApplicationSpotyre.getInstance().getApplicationContext(),
			new QueryGetDeviceByProperty(QueryGetDeviceByProperty.IdType.NFC, event.value, false));
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void onSearchProductFinish(QuerySearchProducts.Event event) {
		Activity currentActivity;

		if (ReconnectableActivity.isUnauthorized(event)) {
			return;
		}

		// Results are ignored unless a delegate exists and reports itself visible.
		if (delegate != null && delegate.isVisible()) {
			currentActivity = ApplicationSpotyre.getInstance().currentActivity;

			if (event.success) {
				// Results are dispatched, sorted into a TreeSet, before any snackbar decision is
				// made.
				dispatchTyres(new TreeSet<Tyre>(event.query.getResult()));

				// A non-empty result, or no foreground activity to show a snackbar in, ends here;
				// an empty result falls through to the empty-search message.
				if (!CollectionUtils.isEmpty(event.query.getResult()) || currentActivity == null) {
					return;
				}
			} else {
				// A failed search clears the form's product list by dispatching null.
				dispatchTyres(null);

				if (currentActivity == null) {
					return;
				}

				// A not-found failure is treated like an empty result and falls through to the
				// empty-search message; other failures show their error instead.
				if (!HttpStatus.NOT_FOUND.equals(event.error.httpStatus)) {
					SnackbarUtils.showError(currentActivity, ErrorMessages.getErrorMessage(currentActivity, event.error));
					return;
				}
			}

			SnackbarUtils.show(currentActivity, currentActivity.getString(R.string.tyreform_product_search_empty));
		}
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void onTpmsCheckedScanFinish(TpmsCheckedScanDialogFragment.ScanResultEvent event) {
		// Empty or null results leave the dialog open.
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(event.result)) {
			dismissScanDialog();

			if (delegate != null) {
				delegate.setTpms(event.result);
			}
		}
	}

	/**
	 * Marker event with no fields, posted by clear().
	 */
	@SuppressWarnings("unused")
	public static final class ScanStartedEvent extends Event {}
}
