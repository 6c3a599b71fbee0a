/*
 * Shows a list of crew training entries from a CrewTrainViewData, each either collapsed or
 * expanded, where expanded adds a second block of fields. Each TrainListBean's viewType is the
 * single switch: getItemViewType returns it, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills the always-shown fields from the first "show" entry and, for expanded
 * beans, the extra fields from the first "hide" entry. Tapping the arrow calls switchDisplayType,
 * which flips the bean's viewType in the shared list and notifies the item. RecyclerView then asks
 * for the type again and binds a holder of the other kind.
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
import com.obradex.caac.fatc.model.CrewTrainViewData;
import com.obradex.caac.fatc.model.TrainListBean;
import com.obradex.caac.fatc.view.RoundRectLayout;

import java.util.List;

public class CrewTrainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = CrewTrainAdapter.class.getSimpleName();

    /**
     * These values must match TrainListBean's viewType, because getItemViewType returns the bean's
     * value unchanged and onBindViewHolder compares it against VIEW_TYPE_HIDE.
     */
    final public static int VIEW_TYPE_SHOW = 0;
    final public static int VIEW_TYPE_HIDE = 1;
    /**
     * Read again on every call rather than cached, so viewType changes written by
     * switchDisplayType are what getItemViewType and onBindViewHolder see next.
     */
    private final CrewTrainViewData crewTrainViewData;


    public CrewTrainAdapter(CrewTrainViewData crewTrainViewData) {
        this.crewTrainViewData = crewTrainViewData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // The expanded holder is built from its own layout, and because HideViewHolder extends
        // ShowViewHolder, that layout must hold every view id the collapsed one has plus the "_2"
        // ids.
        switch (viewType) {
            case VIEW_TYPE_SHOW:
                viewHolder = new ShowViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_qualification_train_show_layout, parent, false));
                break;
            case VIEW_TYPE_HIDE:
                viewHolder = new HideViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_qualification_train_hide_layout, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Position indexes straight into the training list, so the list must not change size
        // without a matching notify call, or this get can go out of bounds.
        TrainListBean trainListBean = crewTrainViewData.getTrainingList().get(position);
        if (!TextUtils.isEmpty(trainListBean.getTypeName())) {
            ((ShowViewHolder) holder).tvTypeName.setText(trainListBean.getTypeName());
        }

        ((ShowViewHolder) holder).ivArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up again at click time inside switchDisplayType instead
                // of capturing the bound position, which can go stale after items are inserted,
                // removed or moved.
                switchDisplayType(((ShowViewHolder) holder));
            }
        });

        // Only train types 1 and 0 set a header colour; any other value leaves whatever background
        // the recycled holder already had.
        if (trainListBean.getTrainType() == 1) {
            ((ShowViewHolder) holder).rlTypeNameHead.setBackgroundResource(R.color.qua_training);
        } else if (trainListBean.getTrainType() == 0) {
            ((ShowViewHolder) holder).rlTypeNameHead.setBackgroundResource(R.color.re_training);
        }


        //  设置显示数据
        setShowData((ShowViewHolder) holder, trainListBean);

        //  设置隐藏数据
        if (trainListBean.getViewType() == VIEW_TYPE_HIDE) {
            // This cast holds because getItemViewType gave this position VIEW_TYPE_HIDE, so
            // onCreateViewHolder built a HideViewHolder; setShowData above works on both kinds
            // because of the subclassing.
            setHideData((HideViewHolder) holder, trainListBean);
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, so RecyclerView never calls the position-based methods in
        // that case.
        return crewTrainViewData.getTrainingList() == null ? 0 : crewTrainViewData.getTrainingList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's stored value is returned as-is, so it must be VIEW_TYPE_SHOW or
        // VIEW_TYPE_HIDE for onCreateViewHolder to build a holder.
        return crewTrainViewData.getTrainingList().get(position).getViewType();
    }

    /**
     * Holds the views common to both layouts: the header, the arrow and the first aircraft type's
     * fields, with constraint Groups that hide a label and its value together.
     */
    static public class ShowViewHolder extends RecyclerView.ViewHolder {

        protected final TextView tvTypeName;

        // 第一个机型
        protected final TextView tvAcType;
        protected final TextView tvFlightTimeCount;
        protected final TextView tvFlightNumCount;
        protected final TextView tvPassDate;
        protected final TextView tvCheckName;

        // 手风琴
        protected final ImageView ivArrow;

        // 控制显示隐藏机型
        protected final Group gpAcType;
        protected final Group gpFlightTimeNumCount;
        protected final Group gpCheckName;

        // 头部背景色
        protected final RoundRectLayout rlTypeNameHead;

        public ShowViewHolder(View itemView) {
            super(itemView);

            rlTypeNameHead = itemView.findViewById(R.id.rl_type_name_head);
            // Only the header's top corners are rounded, so the header joins the card body below
            // it.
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

    /**
     * Adds the second aircraft-type block; it is created only for beans whose viewType is
     * VIEW_TYPE_HIDE.
     */
    static public class HideViewHolder extends ShowViewHolder {

        // 第二个机型
        private final TextView tvAcType2;
        private final TextView tvFlightTimeCount2;
        private final TextView tvFlightNumCount2;
        private final TextView tvPassDate2;
        private final TextView tvCheckName2;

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
     * 设置显示数据
     */
    private void setShowData(ShowViewHolder holder, TrainListBean trainListBean) {

        // Both lists are read up front: the show list fills the fields, and the hide list only
        // decides whether the arrow appears.
        List<TrainListBean.TrainingDetailMap.Training> showDataList = trainListBean.getTrainingDetailMap().getShow();
        List<TrainListBean.TrainingDetailMap.Training> hideDataList = trainListBean.getTrainingDetailMap().getHide();

        // Only the first show entry is displayed. If the list is null or empty, this block is
        // skipped and the views keep what the holder last showed.
        if (showDataList != null && !showDataList.isEmpty()) {
            TrainListBean.TrainingDetailMap.Training training1 = showDataList.get(0);

            if (!TextUtils.isEmpty(training1.getAcType())) {
                holder.tvAcType.setText(training1.getAcType());//  飞行机型
                holder.gpAcType.setVisibility(View.VISIBLE);
            } else {
                holder.gpAcType.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(training1.getFlightTimeCount())) {
                holder.tvFlightTimeCount.setText(training1.getFlightTimeCount());
                holder.gpFlightTimeNumCount.setVisibility(View.VISIBLE);
            } else {
                // The text is cleared even though the group is hidden, so stale text from a
                // recycled row cannot reappear if the flight count below makes the group visible
                // again.
                holder.tvFlightTimeCount.setText("");
                holder.gpFlightTimeNumCount.setVisibility(View.GONE);
            }

            // Flight time and flight count share one group, so it is hidden only when both are
            // empty. For example, time "12" with an empty count keeps the group visible.
            if (!TextUtils.isEmpty(training1.getFlightNumCount())) {
                holder.tvFlightNumCount.setText(training1.getFlightNumCount());
                holder.gpFlightTimeNumCount.setVisibility(View.VISIBLE);
            } else {
                holder.tvFlightNumCount.setText("");
                if (TextUtils.isEmpty(training1.getFlightTimeCount())) holder.gpFlightTimeNumCount.setVisibility(View.GONE);
            }

            // Pass date has no Group, so it stays visible and is only blanked when the value is
            // empty.
            if (!TextUtils.isEmpty(training1.getPassDate())) {
                holder.tvPassDate.setText(training1.getPassDate());
            } else {
                holder.tvPassDate.setText("");
            }

            if (!TextUtils.isEmpty(training1.getCheckName())) {
                holder.tvCheckName.setText(training1.getCheckName());
                holder.gpCheckName.setVisibility(View.VISIBLE);
            } else {
                holder.gpCheckName.setVisibility(View.GONE);
            }

        }

        // The arrow hides only for a collapsed bean with nothing to expand. An expanded bean
        // always keeps it so it can be collapsed again. For example, collapsed with an empty hide
        // list hides the arrow; collapsed with one hide entry shows it.
        if ((hideDataList == null || hideDataList.isEmpty()) && trainListBean.getViewType() == VIEW_TYPE_SHOW) {
            holder.ivArrow.setVisibility(View.GONE);
        } else {
            holder.ivArrow.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 设置隐藏数据
     */
    private void setHideData(HideViewHolder hideViewHolder, TrainListBean trainListBean) {

        List<TrainListBean.TrainingDetailMap.Training> trainingListHide = trainListBean.getTrainingDetailMap().getHide();
        // Only the first hide entry is shown. The same shared-group rule applies: the group is
        // hidden only when both flight time and flight count are empty.
        if (trainingListHide != null && !trainingListHide.isEmpty()) {
            TrainListBean.TrainingDetailMap.Training training2 = trainingListHide.get(0);

            if (!TextUtils.isEmpty(training2.getAcType())) {
                hideViewHolder.tvAcType2.setText(training2.getAcType());//  飞行机型
                hideViewHolder.gpAcType2.setVisibility(View.VISIBLE);
            } else {
                hideViewHolder.gpAcType2.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(training2.getFlightTimeCount())) {
                hideViewHolder.tvFlightTimeCount2.setText(training2.getFlightTimeCount());
                hideViewHolder.gpFlightTimeNumCount2.setVisibility(View.VISIBLE);
            } else {
                hideViewHolder.tvFlightTimeCount2.setText("");
                hideViewHolder.gpFlightTimeNumCount2.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(training2.getFlightNumCount())) {
                hideViewHolder.tvFlightNumCount2.setText(training2.getFlightNumCount());
                hideViewHolder.gpFlightTimeNumCount2.setVisibility(View.VISIBLE);
            } else {
                hideViewHolder.tvFlightNumCount2.setText("");
                if (TextUtils.isEmpty(training2.getFlightTimeCount())) hideViewHolder.gpFlightTimeNumCount2.setVisibility(View.GONE);
            }

            // As in the show section, the pass date is blanked instead of hidden, while the
            // aircraft type and check name hide their whole Group when empty.
            if (!TextUtils.isEmpty(training2.getPassDate())) {
                hideViewHolder.tvPassDate2.setText(training2.getPassDate());
            } else {
                hideViewHolder.tvPassDate2.setText("");
            }

            if (!TextUtils.isEmpty(training2.getCheckName())) {
                hideViewHolder.tvCheckName2.setText(training2.getCheckName());
                hideViewHolder.gpCheckName2.setVisibility(View.VISIBLE);
            } else {
                hideViewHolder.gpCheckName2.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 将List展示类型在展开、收起之间切换(Show or Hide).
     */
    private void switchDisplayType(ShowViewHolder holder) {
        // The holder's current position is used because the one seen in onBindViewHolder may have
        // shifted since binding.
        int adapterPosition = holder.getAdapterPosition();
        // No position while the item is being rebound or after it was removed: nothing to toggle.
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        TrainListBean trainListBean = crewTrainViewData.getTrainingList().get(adapterPosition);

        // Only 0 and 1 are toggled; any other viewType is left unchanged, though the item is still
        // notified below.
        if (trainListBean.getViewType() == VIEW_TYPE_SHOW) {
            trainListBean.setViewType(VIEW_TYPE_HIDE);
        } else if (trainListBean.getViewType() == VIEW_TYPE_HIDE) {
            trainListBean.setViewType(VIEW_TYPE_SHOW);
        }

        // Notifying the item makes RecyclerView call getItemViewType again. Since the type
        // changed, it gets or creates a holder of the other class, so the row swaps between the
        // two layouts instead of rebinding in place.
        notifyItemChanged(adapterPosition);


    }
}
