/*
 * Drives a RecyclerView list of training entries in which each entry's own view type picks one of
 * five row layouts: a summary row in a collapsed or an expanded form, plus head, body and foot
 * rows. The adapter reads the list from the view-data object on every call, so getItemCount,
 * getItemViewType and onBindViewHolder all see the same entries. Tapping a summary row's arrow
 * flips that entry's type between the two summary values and notifies the row, after which
 * getItemViewType returns the new type and the row is rebound with the matching holder. The
 * expanded holder extends the collapsed one, so both forms share the summary binding and the
 * expanded form adds a second block of fields.
 */
package com.obradex.caac.fatc.activity.adapter;

import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obradex.caac.fatc.R;
import com.obradex.caac.fatc.model.CrewPlanTrainListBean;
import com.obradex.caac.fatc.model.CrewPlanTrainListBean.TrainingDetailMap.Training;
import com.obradex.caac.fatc.model.CrewPlanTrainViewData;
import com.obradex.caac.fatc.view.RoundRectLayout;

import java.util.List;

/**
 * 飞行员训练完成情况适配器
 */
public class CrewPlanTrainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values serve both as the type stored on each list entry and as the RecyclerView view
     * type; getItemViewType returns the entry's value unchanged, so the two must agree.
     */
    public static final int VIEW_TYPE_SHOW = 0;     // 正常状态
    /**
     * In this state the row shows the first entry of the hide list below the usual summary fields.
     */
    public static final int VIEW_TYPE_HIDE = 1;     // 隐藏状态
    public static final int VIEW_TYPE_ITEM_HEAD = 2;     // item 头部
    public static final int VIEW_TYPE_ITEM_BODY = 3;     // item 内容
    public static final int VIEW_TYPE_ITEM_FOOT = 4;     // item 底部

    /**
     * Held by reference and its list fetched again on each call; switchDisplayType writes the
     * toggled type back into these entries.
     */
    private final CrewPlanTrainViewData crewTrainViewData;

    private static final String TAG = CrewPlanTrainAdapter.class.getSimpleName();

    public CrewPlanTrainAdapter(CrewPlanTrainViewData planTrainViewData) {
        this.crewTrainViewData = planTrainViewData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        // Each type inflates its own layout without attaching it to parent, since RecyclerView
        // attaches rows itself.
        switch (viewType) {
            case VIEW_TYPE_SHOW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qualification_train_show_layout, parent, false);
                holder = new ShowViewHolder(view);
                break;
            }
            case VIEW_TYPE_HIDE: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qualification_train_hide_layout, parent, false);
                holder = new HideViewHolder(view);
                break;
            }
            case VIEW_TYPE_ITEM_HEAD: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qualification_plan_train_head_layout, parent, false);
                holder = new ItemHeadViewHolder(view);
                break;
            }
            case VIEW_TYPE_ITEM_BODY: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qualification_plan_train_content_layout, parent, false);
                holder = new ItemBodyViewHolder(view);
                break;
            }
            case VIEW_TYPE_ITEM_FOOT: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qualification_plan_train_foot_layout, parent, false);
                holder = new ItemFootViewHolder(view);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The position indexes straight into the list, whose size getItemCount reports.
        CrewPlanTrainListBean planTrainListBean = crewTrainViewData.getTrainingList().get(position);

        // Both summary forms are bound through ShowViewHolder; the cast also works for the
        // expanded form because HideViewHolder is its subclass.
        if ((planTrainListBean.getViewType() == VIEW_TYPE_SHOW) || (planTrainListBean.getViewType() == VIEW_TYPE_HIDE)) {    //显示折叠数据条目

            // The type name is written only when the entry has a non-empty one.
            if (!TextUtils.isEmpty(planTrainListBean.getTypeName()))
                ((ShowViewHolder) holder).tvTypeName.setText(planTrainListBean.getTypeName());

            // 切换展示样式
            ((ShowViewHolder) holder).ivArrow.setOnClickListener(view -> {
                // A new listener replaces the old one on every bind; switchDisplayType reads the
                // holder's position at click time, since the captured position can be out of date
                // after rows move.
                switchDisplayType((ShowViewHolder) holder);
            });

            //设置item头部数据 ,该数据始终显示
            ((ShowViewHolder) holder).rlTypeNameHead.setBackgroundResource(R.color.re_training);
            //设置item显示数据
            setShowData((ShowViewHolder) holder, planTrainListBean);

            if (planTrainListBean.getViewType() == VIEW_TYPE_HIDE) {   //设置item的隐藏数据，此数据最开始为隐藏不显示

                // This cast holds because getItemViewType returns this same field, so an entry of
                // this type had its holder made in the VIEW_TYPE_HIDE branch.
                setHideData((HideViewHolder) holder, planTrainListBean);
            }
        } else if (planTrainListBean.getViewType() == VIEW_TYPE_ITEM_HEAD) {

            ((ItemHeadViewHolder) holder).tvTypeName.setText(planTrainListBean.getTypeName());
            ((ItemHeadViewHolder) holder).rlTypeNameHead.setBackgroundResource(R.color.re_training);
        } else if (planTrainListBean.getViewType() == VIEW_TYPE_ITEM_BODY) {

            // Foot rows fall through with nothing to bind and show their layout as inflated.
            setPlanData((ItemBodyViewHolder) holder, planTrainListBean);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView then asks for no view types or
        // bindings.
        return crewTrainViewData.getTrainingList() == null ? 0 : crewTrainViewData.getTrainingList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the type live, so a type changed by switchDisplayType takes effect on the next
        // rebind of that row.
        return crewTrainViewData.getTrainingList().get(position).getViewType();
    }

    /**
     * 设置计划展示数据
     *
     * @param holder
     * @param planTrainListBean
     */
    private void setShowData(ShowViewHolder holder, CrewPlanTrainListBean planTrainListBean) {

        //显示的数据
        List<Training> showItemData = planTrainListBean.getTrainingDetailMap().getShow();
        //隐藏的数据
        List<Training> hideItemData = planTrainListBean.getTrainingDetailMap().getHide();

        // Only the first entry of the show list is displayed; with a null or empty list none of
        // the fields are touched.
        if ((showItemData != null) && !showItemData.isEmpty()) {
            Training trainingShow = showItemData.get(0);
            // Aircraft type and check name each sit in their own group, so hiding the group
            // removes label and value together.
            if (!TextUtils.isEmpty(trainingShow.getAcType())) {
                holder.tvAcType.setText(trainingShow.getAcType());
                holder.gpAcType.setVisibility(View.VISIBLE);
            } else
                holder.gpAcType.setVisibility(View.GONE);
            // The time is applied first; the number check below can make visible again a group
            // this branch hid.
            if (!TextUtils.isEmpty(trainingShow.getFlightTimeCount())) {
                holder.tvFlightTimeCount.setText(trainingShow.getFlightTimeCount());
                holder.gpFlightTimeNumCount.setVisibility(View.VISIBLE);
            } else {
                holder.tvFlightTimeCount.setText("");
                holder.gpFlightTimeNumCount.setVisibility(View.GONE);
            }
            // Flight time and flight number share one group, so it is hidden only when both are
            // empty. For example, a time of "12" with an empty number keeps the group visible.
            if (!TextUtils.isEmpty(trainingShow.getFlightNumCount())) {
                holder.tvFlightNumCount.setText(trainingShow.getFlightNumCount());
                holder.gpFlightTimeNumCount.setVisibility(View.VISIBLE);
            } else {
                holder.tvFlightNumCount.setText("");
                if (TextUtils.isEmpty(trainingShow.getFlightTimeCount())) holder.gpFlightTimeNumCount.setVisibility(View.GONE);
            }
            // The pass date has no group. An empty value clears the recycled holder's text.
            if (!TextUtils.isEmpty(trainingShow.getPassDate())) holder.tvPassDate.setText(trainingShow.getPassDate());
            else holder.tvPassDate.setText("");
            // An empty check name hides its group without clearing the text view, as the hidden
            // text is not seen.
            if (!TextUtils.isEmpty(trainingShow.getCheckName())) {
                holder.tvCheckName.setText(trainingShow.getCheckName());
                holder.gpCheckName.setVisibility(View.VISIBLE);
            } else
                holder.gpCheckName.setVisibility(View.GONE);
        }

        //隐藏数据不为空或已展开时，设置三角形显示
        if (((hideItemData == null) || hideItemData.isEmpty()) && (planTrainListBean.getViewType() == VIEW_TYPE_SHOW)) {
            // The arrow hides only when the row is collapsed and has nothing to expand; an
            // expanded row keeps it so it can be collapsed. Collapsed with an empty hide list
            // gives GONE, collapsed with one hide entry gives VISIBLE, and expanded with an empty
            // hide list still gives VISIBLE.
            holder.ivArrow.setVisibility(View.GONE);
        } else {
            holder.ivArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置隐藏数据项
     *
     * @param holder
     * @param planTrainListBean
     */
    private void setHideData(HideViewHolder holder, CrewPlanTrainListBean planTrainListBean) {

        // Called only for expanded rows, after setShowData has filled the shared summary fields of
        // the same holder.
        List<Training> hideItemData = planTrainListBean.getTrainingDetailMap().getHide();
        // Mirrors setShowData for the second set of fields, using the first entry of the hide
        // list. The shared group is likewise hidden only when both counts are empty.
        if ((hideItemData != null) && (!hideItemData.isEmpty())) {

            Training trainingHide = hideItemData.get(0);

            if (!TextUtils.isEmpty(trainingHide.getAcType())) {
                holder.tvAcType2.setText(trainingHide.getAcType());
                holder.gpAcType2.setVisibility(View.VISIBLE);
            } else
                holder.gpAcType2.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(trainingHide.getFlightTimeCount())) {
                holder.tvFlightTimeCount2.setText(trainingHide.getFlightTimeCount());
                holder.gpFlightTimeNumCount2.setVisibility(View.VISIBLE);
            } else {
                holder.tvFlightTimeCount2.setText("");
                holder.gpFlightTimeNumCount2.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(trainingHide.getFlightNumCount())) {
                holder.tvFlightNumCount2.setText(trainingHide.getFlightNumCount());
                holder.gpFlightTimeNumCount2.setVisibility(View.VISIBLE);
            } else {
                holder.tvFlightNumCount2.setText("");
                if (TextUtils.isEmpty(trainingHide.getFlightTimeCount())) holder.gpFlightTimeNumCount2.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(trainingHide.getPassDate())) holder.tvPassDate2.setText(trainingHide.getPassDate());
            else holder.tvPassDate2.setText("");
            if (!TextUtils.isEmpty(trainingHide.getCheckName())) {
                holder.tvCheckName2.setText(trainingHide.getCheckName());
                holder.gpCheckName2.setVisibility(View.VISIBLE);
            } else
                holder.gpCheckName2.setVisibility(View.GONE);
        }
    }

    /**
     * 切换数据的显示方式
     *
     * @param holder
     */
    private void switchDisplayType(ShowViewHolder holder) {
        // The position is taken from the holder at click time, not from the bind call.
        int pos = holder.getAdapterPosition();
        // No position while the row is being rebound or after it was removed: nothing to toggle.
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        CrewPlanTrainListBean planTrainListBean = crewTrainViewData.getTrainingList().get(pos);
        // Only the two summary types are flipped; an entry of any other type keeps its type but
        // the row is still notified.
        if (planTrainListBean.getViewType() == VIEW_TYPE_SHOW) {
            planTrainListBean.setViewType(VIEW_TYPE_HIDE);
        } else if (planTrainListBean.getViewType() == VIEW_TYPE_HIDE) {
            planTrainListBean.setViewType(VIEW_TYPE_SHOW);
        }
        // Because the type changed, RecyclerView rebinds this row with a holder created for the
        // new type instead of reusing the old one.
        notifyItemChanged(pos);
    }

    /**
     * 设置计划数据
     *
     * @param holder
     * @param planTrainListBean
     */
    private void setPlanData(ItemBodyViewHolder holder, CrewPlanTrainListBean planTrainListBean) {
        List<Training> showItemData = planTrainListBean.getTrainingDetailMap().getShow();
        // Body rows show only the first show entry. Empty fields clear the recycled holder's text
        // and have no group to hide.
        if ((showItemData != null) && !showItemData.isEmpty()) {

            Training trainingShow = showItemData.get(0);
            // Each of the three fields is cleared when empty so a recycled body row shows no value
            // from an earlier entry.
            if (!TextUtils.isEmpty(trainingShow.getAcType())) {
                holder.tvAcType.setText(trainingShow.getAcType());
            } else {
                holder.tvAcType.setText("");
            }

            if (!TextUtils.isEmpty(trainingShow.getFlightDate())) holder.tvFlightDate.setText(trainingShow.getFlightDate());
            else holder.tvFlightDate.setText("");

            if (!TextUtils.isEmpty(trainingShow.getFlightNo())) holder.tvFlightNum.setText(trainingShow.getFlightNo());
            else holder.tvFlightNum.setText("");
        }
    }

    /**
     * Holder for body rows, caching the three text views that setPlanData writes.
     */
    public static class ItemBodyViewHolder extends RecyclerView.ViewHolder {

        protected final TextView tvAcType;
        protected final TextView tvFlightDate;
        protected final TextView tvFlightNum;

        public ItemBodyViewHolder(View itemView) {
            super(itemView);
            tvAcType = itemView.findViewById(R.id.tv_ac_type);
            tvFlightDate = itemView.findViewById(R.id.tv_flight_date);
            tvFlightNum = itemView.findViewById(R.id.tv_flight_num);
        }

    }

    /**
     * Foot rows carry no per-entry data, so this holder keeps no view references.
     */
    public static class ItemFootViewHolder extends RecyclerView.ViewHolder {

        public ItemFootViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Extends ShowViewHolder so one expanded row is filled by both setShowData and setHideData;
     * its layout must therefore contain the plain ids looked up by the parent constructor as well
     * as the suffixed ids below.
     */
    public static class HideViewHolder extends ShowViewHolder {


        /**
         * Second block of text views, filled only from the first entry of the hide list.
         */
        private final TextView tvAcType2;
        private final TextView tvFlightTimeCount2;
        private final TextView tvFlightNumCount2;
        private final TextView tvPassDate2;
        private final TextView tvCheckName2;

        /**
         * Groups for the second block, hidden and shown by setHideData on the same rules as the
         * summary groups.
         */
        private final Group gpAcType2;
        private final Group gpFlightTimeNumCount2;
        private final Group gpCheckName2;

        public HideViewHolder(View itemView) {
            super(itemView);

            tvAcType2 = itemView.findViewById(R.id.tv_ac_type_2);
            tvFlightTimeCount2 = itemView.findViewById(R.id.tv_flight_time_count_2);
            tvFlightNumCount2 = itemView.findViewById(R.id.tv_flight_num_count_2);
            tvPassDate2 = itemView.findViewById(R.id.tv_pass_date_2);
            tvCheckName2 = itemView.findViewById(R.id.tv_check_name_2);

            gpAcType2 = itemView.findViewById(R.id.gp_ac_type_2);
            gpFlightTimeNumCount2 = itemView.findViewById(R.id.gp_flight_time_num_count_2);
            gpCheckName2 = itemView.findViewById(R.id.gp_check_name_2);
        }

    }


    /**
     * Head rows use the same header ids and round mode as the summary rows, but have no arrow or
     * detail fields.
     */
    public static class ItemHeadViewHolder extends RecyclerView.ViewHolder {

        protected final RoundRectLayout rlTypeNameHead;
        protected final TextView tvTypeName;

        public ItemHeadViewHolder(View itemView) {
            super(itemView);
            rlTypeNameHead = itemView.findViewById(R.id.rl_type_name_head);
            // The round mode is set once per holder, so binding only changes the header's
            // background.
            rlTypeNameHead.setRoundMode(RoundRectLayout.MODE_TOP);

            tvTypeName = itemView.findViewById(R.id.tv_type_name);

        }
    }


    /**
     * Looks each view up once per holder, so binding a recycled row only sets text and visibility.
     */
    public static class ShowViewHolder extends RecyclerView.ViewHolder {

        protected final RoundRectLayout rlTypeNameHead;
        protected final TextView tvTypeName;
        /**
         * Tapping this arrow toggles the row between its collapsed and expanded forms.
         */
        protected final ImageView ivArrow;

        protected final TextView tvAcType;
        protected final TextView tvFlightTimeCount;
        protected final TextView tvFlightNumCount;
        protected final TextView tvPassDate;
        protected final TextView tvCheckName;

        /**
         * Each group switches the visibility of a label and its value together; the flight time
         * and flight number share one group.
         */
        protected final Group gpAcType;
        protected final Group gpFlightTimeNumCount;
        protected final Group gpCheckName;

        public ShowViewHolder(View itemView) {
            super(itemView);
            rlTypeNameHead = itemView.findViewById(R.id.rl_type_name_head);
            rlTypeNameHead.setRoundMode(RoundRectLayout.MODE_TOP);

            tvTypeName = itemView.findViewById(R.id.tv_type_name);
            ivArrow = itemView.findViewById(R.id.iv_arrow);

            tvAcType = itemView.findViewById(R.id.tv_ac_type);
            tvFlightTimeCount = itemView.findViewById(R.id.tv_flight_time_count);
            tvFlightNumCount = itemView.findViewById(R.id.tv_flight_num_count);
            tvPassDate = itemView.findViewById(R.id.tv_pass_date);
            tvCheckName = itemView.findViewById(R.id.tv_check_name);

            gpAcType = itemView.findViewById(R.id.gp_ac_type);
            gpFlightTimeNumCount = itemView.findViewById(R.id.gp_flight_time_num_count);
            gpCheckName = itemView.findViewById(R.id.gp_check_name);
        }

    }
}
