package com.brasano.tid_features.inspection;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brasano.event.model.DamageType;
import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.TirePosition;
import com.brasano.tid_features.AppResources;
import com.brasano.tid_features.inspection.adapter.DefectIconAdapter;
import com.brasano.tid_features.inspection.model.InspectionModel;
import com.brasano.tid_widgets.StringFormats;
import com.brasano.tid_widgets.StringFormatter;
import com.brasano.tid_widgets.WidgetUtils;
import com.brasano.tid_widgets.components.CheckableIcon;
import com.brasano.tid_widgets.components.NestedHeaderGridView;
import com.brasano.tid_widgets.vehicle.ThumbnailVehicleView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Classe contrôlant le bottom sheet de sélection des défauts.
 * Permet au contrôle de choisir un ou plusieurs défauts.
 * Implément la classe  {@link BottomSheetDialogFragment}
 * <p>
 * Une fois le Dialog Fragment créé, il est possible de binder un View avec le dialog par le biais de la méthode {@link #setupDialog(Dialog, int)}
 * L'appel de la méthode {@link #onShow(DialogInterface)} déploie entièrement le bottom sheet à l'affichage du dialog
 * La méthode {@link #onCheckChanged(CheckableIcon, boolean)}  met à jour les défauts du pneumatique sélectionné au changement d'état des icones de défaut
 * </p>
 *
 * @see BottomSheetDialogFragment
 * @see BottomSheetBehavior
 * @see CheckableIcon
 *
 */
public final class InspectionBottomSheetDialog extends BottomSheetDialogFragment implements DialogInterface.OnShowListener,
                                                                                            CheckableIcon.OnCheckListener    {

    private InspectionModel model;
    private StringFormatter theme;
    private AxlePosition selectedPosition;

    private NestedHeaderGridView gridView;
    private ThumbnailVehicleView vehicleView;
    private DefectIconAdapter defectAdapter;
    private BottomSheetBehavior sheetBehavior;

    public InspectionBottomSheetDialog() {
    }

    /**
     * When the system recreates the fragment it uses the empty constructor, so model, theme and
     * selectedPosition start null. The null checks on model below cover that case.
     */
    @SuppressLint("ValidFragment")
    public InspectionBottomSheetDialog(@NonNull InspectionModel model, @NonNull StringFormatter theme, @Nullable AxlePosition selectedPosition) {
        this.model = model;
        this.theme = theme;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Paramètrage de la tête de la fenêtre du Bottom Sheet Dialog
     */
    @SuppressLint("InflateParams")
    private void setupHeader() {
        // Order matters here. vehicleView is looked up and defectAdapter is created before the
        // first selectPosition call, because that call uses both. gridView must already be set by
        // setupDialog.
        View header = View.inflate(getContext(), AppResources.layout.featmod_bottomsheet_insp_header, null);

        vehicleView = (ThumbnailVehicleView) header.findViewById(AppResources.id.thumbnail_bottomSheetInspection);
        TextView textViewInstructions = (TextView) header.findViewById(AppResources.id.txtvw_bottomSheetInspection_instructions);
        textViewInstructions.setText(StringFormats.lookup(theme, "dico_inspection_bottomSheetText",
                                                                 getString(AppResources.string.default_inspection_bottomSheetInstructions)));

        // Initialisation de la vue du véhicule
        if(model != null){
            // One capacity per axle, in list order, so setAxleConfiguration receives a count and a
            // list of the same length.
            List<TirePosition> positionList = model.source.getAxles();
            List<Integer> capacities = new ArrayList<>();
            for(TirePosition axle : positionList)
                capacities.add(axle.getCapacity());

            vehicleView.setOnPositionClickedListener(new ThumbnailVehicleView.OnPositionClickedListener() {
                @Override
                public void onPositionClicked(int axleIndex, int spotIndex) {
                    // A tap on the thumbnail turns the axle and spot indices into a position, then
                    // reselects it. This refreshes the highlight and the checked defects.
                    selectPosition(InspectionModel.newPosition(axleIndex, spotIndex));
                }
            });
            vehicleView.setAxleConfiguration(positionList.size(), capacities);
        }

        // Initialisation de la liste des défauts
        defectAdapter = new DefectIconAdapter(getContext(), this, theme);

        // défini la première sélection
        selectPosition(selectedPosition != null ? selectedPosition : InspectionModel.newPosition(1, 1));

        // Ajout du header : impossible une fois l'adapter de la grille défini
        ListAdapter adapter = gridView.getAdapter();
        // The header is attached by hand. That is only possible while the grid has no adapter yet,
        // or while it already wraps one in HeaderViewGridAdapter. A plain adapter set earlier
        // cannot take a header.
        if (adapter != null && !(adapter instanceof NestedHeaderGridView.HeaderViewGridAdapter)) {
            throw new IllegalStateException("Cannot add header view to grid -- setAdapter has already been called.");
        }
        // The header carries no data and cannot be selected. Its container is built from the grid
        // so that it lays out as a grid header.
        NestedHeaderGridView.FixedViewInfo headerInfo = new NestedHeaderGridView.FixedViewInfo();
        FrameLayout headerContainer = gridView.new FullWidthFixedViewLayout(gridView.getContext());
        headerContainer.addView(header);
        headerInfo.view = header;
        headerInfo.viewContainer = headerContainer;
        headerInfo.data = null;
        headerInfo.isSelectable = false;
        gridView.headerViewInfos.add(headerInfo);
        // If a wrapping adapter already exists, its observers are told, so the grid redraws with
        // the new header.
        if (adapter != null) {
            ((NestedHeaderGridView.HeaderViewGridAdapter) adapter).dataSetObservable.notifyChanged();
        }

        // Ajout de la liste des icones
        gridView.setAdapter(defectAdapter);
    }

    /**
     * Sélectionne une position du véhicule et coche les défauts qui lui sont associés
     */
    private void selectPosition(AxlePosition position){
        // Colors are reset first so that only the new position stays highlighted. A null position
        // clears the highlight and the selection, and leaves the defect checks as they were.
        vehicleView.resetColors();
        selectedPosition = position;
        if(position != null) {
            vehicleView.colorizePosition(position.getAxleIndex(), position.getIndexOnAxle(),
                    WidgetUtils.getThemeColor(getContext(), AppResources.attr.colorAccent, ContextCompat.getColor(getContext(), AppResources.color.default_progress_bar_color)));

            if(model != null){
                // The icons reflect that tyre's defect set. onCheckChanged later writes into the
                // set returned for the same position.
                defectAdapter.setCheckedDefects(position != null ? model.getOrCreateTyre(position).defects
                        : new HashSet<DamageType>());
            }
        }
    }

    /**
     * Evènement d'une modification des icones
     */
    @Override
    public void onCheckChanged(CheckableIcon icon, boolean checked) {
        // Icon changes are ignored while no position is selected or no model is present.
        if(selectedPosition != null && model != null){
            // The tag holds the icon's DamageType, set by DefectIconAdapter.
            DamageType damage = (DamageType) icon.getTag();
            if(checked)
                model.getOrCreateTyre(selectedPosition).defects.add(damage);
            else
                model.getOrCreateTyre(selectedPosition).defects.remove(damage);
        }
    }

    /**
     * Evènement à l'affichage du dialog
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        // sheetBehavior is only set at the end of setupDialog. Without a BottomSheetBehavior, the
        // sheet opens in its default state.
        if (sheetBehavior != null)
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        @SuppressLint("InflateParams")
        View contentView = View.inflate(getContext(), AppResources.layout.featmod_bottomsheet_inspection, null);        // Inflate layout file
        // Fixed height of 470dp, converted to pixels for the current screen density.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                        WidgetUtils.dpToPx(getContext(), 470)));
        dialog.setContentView(contentView);
        dialog.setOnShowListener(this);

        // Initialisation de la liste
        gridView = (NestedHeaderGridView) contentView.findViewById(AppResources.id.gridvw_bottomSheetInspection);

        // setupHeader de la liste
        setupHeader();

        // The parent of contentView only exists after setContentView. It is read here to reach the
        // bottom sheet behavior held in its CoordinatorLayout parameters.
        Object behavior = ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams()).getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            sheetBehavior = (BottomSheetBehavior) behavior;
        }
    }
}
