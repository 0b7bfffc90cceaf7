/*
 * Feeds an ExpandableListView with one group per AudioData category and one child row per
 * AudioBeanData recording. Group ids are category ids and child ids are recording ids. Edit mode
 * swaps each child's time text for a checkbox; the checked state is kept on the data objects, so
 * selectAll, isSelectAll, getSelectIds and getSelectAudioBean all walk the same
 * groups-then-children order over those flags. Leaving edit mode clears every flag. removeIds
 * deletes recordings by id from the shared list and drops groups it empties; each bound view is
 * tagged with its group and child positions.
 */
package cj.recorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cj.recorder.R;
import cj.recorder.Utils.CommonUtil;
import cj.recorder.database.AudioBean;
import cj.recorder.database.AudioBeanData;
import cj.recorder.database.AudioData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * The constructor keeps the caller's list itself, so removeIds also changes the caller's list.
     */
    private List<AudioData> mDataList;

    private Context mContext;

    /**
     * Format applied to each child's record time in milliseconds.
     */
    private SimpleDateFormat SDF = new SimpleDateFormat("yy/MM/dd HH:mm");

    /**
     * Edit 模式
     */
    private boolean mIsEditMode = false;

    public ExpandableAdapter(Context context, List<AudioData> dataList) {
        mContext = context;
        mDataList = dataList;
    }


    @Override
    public int getGroupCount() {
        return mDataList == null || mDataList.size() <= 0 ? 0 : mDataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int size = 0;
        if (mDataList != null && mDataList.size() > 0) {
            List<AudioBeanData> beanDataList = mDataList.get(groupPosition).getBeanList();
            size = beanDataList == null ? 0 : beanDataList.size();
        }
        return size;
    }

    @Override
    public AudioData getGroup(int groupPosition) {
        return mDataList == null || mDataList.size() <= 0 ? null : mDataList.get(groupPosition);
    }

    @Override
    public AudioBeanData getChild(int groupPosition, int childPosition) {
        AudioBeanData beanData = null;
        if (mDataList != null && mDataList.size() > 0) {
            AudioData audioData = mDataList.get(groupPosition);
            if (audioData != null) {
                List<AudioBeanData> childList = audioData.getBeanList();
                if (childPosition >= 0 && childPosition < audioData.getBeanList().size()) {
                    beanData = childList.get(childPosition);
                }
            }
        }
        return beanData;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Out-of-range positions give 0; since hasStableIds returns false, the list does not rely
        // on these ids across data changes.
        return mDataList != null && mDataList.size() > 0 && groupPosition >= 0 && groupPosition < mDataList.size() ?
                mDataList.get(groupPosition).getCategoryId() :
                0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        long id = 0;
        if (mDataList != null && mDataList.size() > 0 && groupPosition >= 0 && groupPosition < mDataList.size()) {
            AudioData audioData = mDataList.get(groupPosition);
            List<AudioBeanData> childList = audioData.getBeanList();
            if (childList != null && childPosition >= 0 && childPosition < childList.size()) {
                id = childList.get(childPosition).getId();
            }
        }
        return id;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_group, null);
            holder.mGroupColorTag = convertView.findViewById(R.id.view_list_item_group_color_tag);
            holder.mGroupExpandImgVi = (ImageView) convertView.findViewById(R.id.imgvi_list_item_group_expand);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        AudioData data = getGroup(groupPosition);
        // The category id, narrowed to int, picks both the color stripe and the background behind
        // the expand arrow from CommonUtil.
        final int categoryId = (int) data.getCategoryId();
        holder.mGroupColorTag.setBackgroundColor(mContext.getResources().getColor(CommonUtil.getColor(categoryId)));
        if (isExpanded) {
            holder.mGroupExpandImgVi.setImageResource(R.mipmap.ic_list_group_expand);
        } else {
            holder.mGroupExpandImgVi.setImageResource(R.mipmap.ic_list_group_collapse);
        }

        holder.mGroupExpandImgVi.setBackgroundResource(CommonUtil.getDrawable(categoryId));

        // child tag -1 marks a group view
        convertView.setTag(R.id.v_list_item_group_tag, groupPosition);
        convertView.setTag(R.id.v_list_item_child_tag, -1);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_child, null);
            holder.mTxtTitle = (TextView) convertView.findViewById(R.id.txt_list_item_title);
            holder.mCbSelected = (CheckBox) convertView.findViewById(R.id.cb_list_item_child);
            holder.mTxtDuration = (TextView) convertView.findViewById(R.id.txt_list_item_duration);
            holder.mTxtTime = (TextView) convertView.findViewById(R.id.txt_list_item_time);
            holder.mDividerView = convertView.findViewById(R.id.v_list_item_divider);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        AudioBeanData bean = getChild(groupPosition, childPosition);
        holder.mAudioId = bean.getId();
        holder.mTxtTitle.setText(bean.getName());
        holder.mTxtDuration.setText(bean.getDuration());
        Date date = new Date(bean.getRecordTime());
        holder.mTxtTime.setText(SDF.format(date));

        // In edit mode the checkbox replaces the time text and mirrors the bean's flag, so a
        // recycled row always shows the state of the bean it now holds.
        if (mIsEditMode) {
            holder.mCbSelected.setVisibility(View.VISIBLE);
            holder.mTxtTime.setVisibility(View.GONE);
            if (bean.isSelected()) {
                holder.mCbSelected.setChecked(true);
            } else {
                holder.mCbSelected.setChecked(false);
            }
        } else {
            holder.mCbSelected.setVisibility(View.GONE);
            holder.mTxtTime.setVisibility(View.VISIBLE);
        }

        // Tags are rewritten on every bind because a recycled view may have shown a different
        // position.
        convertView.setTag(R.id.v_list_item_group_tag, groupPosition);
        convertView.setTag(R.id.v_list_item_child_tag, childPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * 进入编辑模式
     */
    public void enterEdit() {
        setIsEdit(true);
    }

    /**
     * 退出编辑模式
     */
    public void exitEdit() {
        setIsEdit(false);
    }

    /**
     * 是否是编辑模式
     */
    public boolean isEditMode() {
        return mIsEditMode;
    }

    /**
     * 设置是否进入Edit模式
     */
    private void setIsEdit(boolean value) {
        // Leaving edit mode clears all selections first, so the next edit session starts with
        // nothing checked.
        this.mIsEditMode = value;
        if (!mIsEditMode) {
            selectAll(false);
        }
        notifyDataSetChanged();
    }

    /**
     * 判断是否全选
     */
    public boolean isSelectAll() {
        // Stops at the first unselected child; with no children at all the result is true.
        boolean isSelctAll = true;
        final int groupSize = getGroupCount();
        for (int groupPos = 0; groupPos < groupSize; groupPos++) {
            int childSize = getChildrenCount(groupPos);
            for (int childPos = 0; childPos < childSize; childPos++) {
                AudioBeanData beanItem = getChild(groupPos, childPos);
                if (!beanItem.isSelected()) {
                    isSelctAll = false;
                    return isSelctAll;
                }
            }
        }
        return isSelctAll;
    }

    /**
     * 选择所有子Item
     */
    public void selectAll(boolean value) {
        // Sets the flag on each group as well as on each child, then redraws.
        final int groupSize = getGroupCount();
        for (int groupPos = 0; groupPos < groupSize; groupPos++) {
            int childSize = getChildrenCount(groupPos);
            AudioData dataItem = getGroup(groupPos);
            dataItem.setIsSelected(value);
            for (int childPos = 0; childPos < childSize; childPos++) {
                AudioBeanData beanItem = getChild(groupPos, childPos);
                beanItem.setIsSelected(value);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 得到所有选择的子Item 的 id
     */
    public List<Long> getSelectIds() {
        // Ids come out in group-then-child order; getSelectAudioBean follows the same order.
        List<Long> idList = new ArrayList<>();
        final int groupSize = getGroupCount();
        for (int groupPos = 0; groupPos < groupSize; groupPos++) {
            int childSize = getChildrenCount(groupPos);
            for (int childPos = 0; childPos < childSize; childPos++) {
                AudioBeanData beanItem = getChild(groupPos, childPos);
                if (beanItem.isSelected()) {
                    idList.add(beanItem.getId());
                }
            }
        }
        return idList;
    }

    /**
     * 获取AudioBean 集合
     */
    public List<AudioBean> getSelectAudioBean() {
        List<AudioBean> beanList = new ArrayList<>();

        final int groupSize = getGroupCount();
        for (int groupPos = 0; groupPos < groupSize; groupPos++) {
            int childSize = getChildrenCount(groupPos);
            for (int childPos = 0; childPos < childSize; childPos++) {
                AudioBeanData beanItem = getChild(groupPos, childPos);
                if (beanItem.isSelected()) {
                    beanList.add(beanItem.getAudioBean());
                }
            }
        }
        return beanList;
    }

    /**
     * 通过ID 删除 AudioData 的BeanData
     */
    public void removeIds(List<Long> idList) {
        // For each id, groups are scanned in order and the first matching bean in a group is
        // removed, with the search going on in later groups. After a group is scanned, if its list
        // is empty the group is removed and the search for that id ends. Example: ids [7] with
        // group A holding only bean 7 removes the bean, then A itself.
        final int selectIdSize = idList.size();
        for (int number = 0; number < selectIdSize; number++) {
            Long selectId = idList.get(number);
            final int size = mDataList.size();
            for (int i = 0; i < size; i++) {
                AudioData dataItem = mDataList.get(i);
                List<AudioBeanData> beanDataList = dataItem.getBeanList();
                if (beanDataList != null) {
                    final int beanSize = beanDataList.size();
                    for (int j = 0; j < beanSize; j++) {
                        if (selectId != null && selectId.equals(beanDataList.get(j).getId())) {
                            beanDataList.remove(j);
                            break;
                        }
                    }
                    if (beanDataList.size() == 0) {
                        mDataList.remove(i);
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * ExpandableListView 的Group View 的 ViewHolder
     */
    public static class GroupHolder {
        public View mGroupColorTag;
        public ImageView mGroupExpandImgVi;
    }


    /**
     * ExpandableListView 的Child View 的 ViewHolder
     */
    public static class ChildHolder {
        public TextView mTxtTitle;
        public CheckBox mCbSelected;
        public TextView mTxtDuration;
        public TextView mTxtTime;
        public View mDividerView;
        /**
         * Id of the recording this row shows, refreshed on every bind.
         */
        public Long mAudioId;
    }

}
