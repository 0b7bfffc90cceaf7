/*
 * Shows recently edited recordings in a flat list, one row per AudioBean with its name, duration,
 * edit date and a category color stripe from CommonUtil. The row whose id matches the value set
 * through setCurrentSelectId has its title drawn in its category color. setEnable dims every row.
 * Each setter triggers a redraw, and getItemPosition maps a recording id back to its row.
 */
package cj.recorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cj.recorder.R;
import cj.recorder.Utils.CommonUtil;
import cj.recorder.database.AudioBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecentListAdapter extends BaseAdapter {

    private Context mContext;

    private List<AudioBean> mDataList;

    /**
     * The id of the highlighted recording.
     */
    private long currentSelectId;

    /**
     * 日期格式化
     */
    private SimpleDateFormat SDF = new SimpleDateFormat("yy/MM/dd");

    /**
     * list title txt color
     */
    private int mTitleTxtColor;

    /**
     * When false, every row is drawn at 60% opacity, matching ViewUtil's disabled look; this
     * adapter does not block clicks itself.
     */
    private boolean isEnable = true;

    public RecentListAdapter(Context context, List<AudioBean> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
        mTitleTxtColor = mContext.getResources().getColor(R.color.common_txt_color);

    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public AudioBean getItem(int position) {
        return mDataList != null && position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions give -1 rather than a recording id.
        return mDataList != null && position >= 0 && position < mDataList.size() ? mDataList.get(position).getId() : -1;
    }

    /**
     * 根据录音的Bean ID 查找 对应的position
     */
    public int getItemPosition(long beanId) {

        // Linear search by recording id; an empty list or an id not present gives -1.
        final int size = getCount();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if (getItem(i).getId() == beanId) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecentHolder holder;
        if (convertView == null) {
            holder = new RecentHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recent_audio_item, null);
            holder.mColorTag = convertView.findViewById(R.id.view_recent_List_item_color_tag);
            holder.mTxtDuration = (TextView) convertView.findViewById(R.id.txt_recent_list_item_duration);
            holder.mTxtDate = (TextView) convertView.findViewById(R.id.txt_recent_list_item_time);
            holder.mTxtName = (TextView) convertView.findViewById(R.id.txt_recent_list_item_title);
            convertView.setTag(holder);
        } else {
            holder = (RecentHolder) convertView.getTag();
        }

        if (isEnable) {
            convertView.setAlpha(1.0f);
        } else {
            convertView.setAlpha(0.6f);
        }
        AudioBean bean = getItem(position);
        holder.mTxtName.setText(bean.getName());
        Date date = bean.getRecentEdit();
        int categoryColor = mContext.getResources().getColor(CommonUtil.getColor((int) bean.getCategoryId()));
        holder.mColorTag.setBackgroundColor(categoryColor);
        holder.mTxtDate.setText(SDF.format(date));
        holder.mTxtDuration.setText(bean.getDuration());
        holder.mColorTag.setVisibility(View.VISIBLE);
        // Only the row matching the selected id gets its category color as title color; every
        // other row is reset to the common text color, since recycled views may still carry the
        // highlight. The selected id starts at 0.
        if (bean.getId() == (currentSelectId)) {
            holder.mTxtName.setTextColor(categoryColor);
        } else {
            holder.mTxtName.setTextColor(mContext.getResources().getColor(R.color.common_txt_color));
        }
        return convertView;
    }

    /**
     * Both setters call notifyDataSetChanged so the visible rows redraw with the new highlight or
     * opacity at once.
     */
    public void setCurrentSelectId(long id) {
        this.currentSelectId = id;
        notifyDataSetChanged();
    }

    public void setEnable(boolean enable) {
        this.isEnable = enable;
        notifyDataSetChanged();
    }

    class RecentHolder {
        TextView mTxtName;
        TextView mTxtDuration;
        TextView mTxtDate;
        View mColorTag;
    }

}
