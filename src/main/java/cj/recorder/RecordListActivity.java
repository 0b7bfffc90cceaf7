/*
 * Shows saved recordings grouped by category in an expandable list. Tapping a recording returns it
 * to the caller, and a multi-select edit mode lets the user delete or export. Every resume reloads
 * data from AudioBeanUtil for category ids 1 to 7, skipping empty categories, and expands all
 * groups. A long press on a recording enters edit mode with that item selected. While editing,
 * taps toggle selection and checkButtonState keeps the select-all, delete and export controls in
 * step with the adapter. Back leaves edit mode first and closes the screen only when not editing.
 */
package cj.recorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cj.recorder.Utils.CommonUtil;
import cj.recorder.Utils.FileUtils;
import cj.recorder.adapter.ExpandableAdapter;
import cj.recorder.audio.AudioDB;
import cj.recorder.audio.Mp3EncodeThread;
import cj.recorder.customeview.CommonDialog;
import cj.recorder.database.AudioBean;
import cj.recorder.database.AudioBeanData;
import cj.recorder.database.AudioBeanUtil;
import cj.recorder.database.AudioCategory;
import cj.recorder.database.AudioData;
import cj.recorder.event.RefreshRecentList;

import com.socks.library.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecordListActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener, AdapterView.OnItemLongClickListener {
    public static String RECORD_ID = "RECORD_ID";

    @BindView(R.id.ll_record_list)
    ExpandableListView mListView;
    @BindView(R.id.txt_record_list_titlebar_selectAll)
    TextView mSelectAllTxt;
    @BindView(R.id.iv_record_list_back_arrow)
    ImageView mBackImgVi;
    @BindView(R.id.txt_record_list_delete)
    TextView mDeleteView;
    @BindView(R.id.txt_record_list_export)
    TextView mExportView;
    @BindView(R.id.rl_record_list_bottom_menu)
    View mBottomMenuView;
    @BindView(R.id.txt_empty_data)
    TextView mEmptyView;

    /**
     * One list object is reused across loads: loadData clears and refills it, and the adapter is
     * built with it on the first load.
     */
    private List<AudioData> mDataList;
    private ExpandableAdapter mAdapter;
    private CommonDialog mDelConfirmDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_record_list);
        ButterKnife.bind(this);

        mListView.setOnItemLongClickListener(this);
        mListView.setOnChildClickListener(this);
        mListView.setGroupIndicator(null);   //去掉ExpandListView前面的箭头

        // The back arrow is not registered here; its clicks reach onBackClick through the @OnClick
        // binding.
        mSelectAllTxt.setOnClickListener(this);
        mDeleteView.setOnClickListener(this);
        mExportView.setOnClickListener(this);
    }

    private void loadData() {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }

        mDataList.clear();
        // Category ids run 1 to 7 (i + 1). A category whose bean list is null or empty adds no
        // group, so group positions need not match category ids. For example, if only categories 2
        // and 5 have recordings, group 0 is category 2 and group 1 is category 5.
        for (int i = 0; i < 7; i++) {
            int categoryId = i + 1;
            List<AudioBean> beanList = AudioBeanUtil.getCategoryData(categoryId);
            if (beanList == null || beanList.size() <= 0) {
                continue;
            }
            AudioData audioData = new AudioData();
            AudioCategory audioCategory = CommonUtil.getAudioCategory(categoryId);
            audioData.setCategoryId(audioCategory.getId());
            audioData.setCategoryName(audioCategory.getName());

            List<AudioBeanData> audioBeanDataList = AudioBeanUtil.convertToAudioBeanData(beanList);
            audioData.setBeanList(audioBeanDataList);
            mDataList.add(audioData);

        }

        // The adapter is created only on the first load. Later loads keep it and call
        // notifyDataSetChanged after the shared list has been refilled.
        if (mAdapter == null) {
            mAdapter = new ExpandableAdapter(this, mDataList);
            mListView.setAdapter(mAdapter);
        }

        // 展开所有group
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
        mAdapter.notifyDataSetChanged();
        checkData();
    }

    /**
     * Switches between the list and the empty-data text; a null list counts as empty.
     */
    private void checkData() {
        if (mDataList == null || mDataList.size() <= 0) {
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the groups each time the screen returns
        // to the foreground, and it also guarantees mAdapter exists before any click or back
        // handling.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the title-bar arrow, so it exits edit mode
        // before it can finish the screen.
        onBackClick();
    }

    @OnClick(R.id.iv_record_list_back_arrow)
    void onBackClick() {
        // Leaving edit mode hides the select-all text and bottom menu and resets the label.
        // checkData runs again because deleteSelect ends here after removing items, which may have
        // emptied the list.
        if (mAdapter.isEditMode()) {
            mAdapter.exitEdit();
            mSelectAllTxt.setVisibility(View.GONE);
            mSelectAllTxt.setText(R.string.record_list_edit_select_all);
            mBottomMenuView.setVisibility(View.GONE);
            checkData();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_record_list_titlebar_selectAll:
                selectAllClick();
                break;
            case R.id.txt_record_list_delete:
                showDelConfirmDialog();
                break;
            case R.id.txt_record_list_export:
                exportAudio();
                break;
            default:
                break;
        }
    }

    /**
     * Hands the currently selected beans to Mp3EncodeThread and starts it. The screen stays in
     * edit mode and does not wait for the thread.
     */
    private void exportAudio() {
        KLog.i("start export audio to Mp3");
        List<AudioBean> beanList = mAdapter.getSelectAudioBean();
        Mp3EncodeThread mp3 = new Mp3EncodeThread(beanList, this);
        mp3.start();
    }

    private void showDelConfirmDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setMessage(getString(R.string.delete_select_files));
        builder.setPositiveButton(R.string.delete_dialog_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSelect();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.delete_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        mDelConfirmDialog = builder.create();
        // Touching outside does not close the dialog; only the delete button runs deleteSelect,
        // and cancel just dismisses.
        mDelConfirmDialog.setCanceledOnTouchOutside(false);
        mDelConfirmDialog.show();
    }

    /**
     * @Function: 删除所选择的记录
     */
    private void deleteSelect() {
        // Index i of the id list is paired with index i of the bean list, with the count taken
        // from the bean list. The two adapter results must therefore be the same length and in the
        // same order. For each item it deletes the record, the AudioDB entry for the file, and the
        // file itself.
        List<Long> idList = mAdapter.getSelectIds();
        List<AudioBean> beanList = mAdapter.getSelectAudioBean();
        int size = beanList.size();
        for (int i = 0; i < size; i++) {
            AudioBeanUtil.delete(idList.get(i));
            File baseFile = new File(beanList.get(i).getPath());
            KLog.i("delete base path = " + baseFile.getAbsolutePath());
            AudioDB.delete(baseFile);

            FileUtils.deleteFile(baseFile);
        }

        // Posted once after all deletions so EventBus subscribers of RefreshRecentList can update.
        EventBus.getDefault().post(new RefreshRecentList());

        // The deleted ids leave the adapter before onBackClick runs, so the exit from edit mode
        // and the empty-data check see the reduced data.
        mAdapter.removeIds(idList);
        onBackClick();
    }

    /**
     * @Function: 全选按钮事件
     */
    private void selectAllClick() {
        // Flips based on the adapter's current all-selected state. checkButtonState then sets the
        // label again from the adapter, so label and state always agree afterwards.
        if (!mAdapter.isSelectAll()) {
            mAdapter.selectAll(true);
            mSelectAllTxt.setText(R.string.record_list_edit_unselect);
        } else {
            mAdapter.selectAll(false);
            mSelectAllTxt.setText(R.string.record_list_edit_select_all);
        }
        checkButtonState();
    }

    /**
     * With no data, every control is disabled. Otherwise select-all stays enabled, and delete and
     * export are enabled only while at least one id is selected.
     */
    private void checkButtonState() {
        if (mDataList != null && mDataList.size() > 0) {
            if (mAdapter.isSelectAll()) {
                mSelectAllTxt.setText(R.string.record_list_edit_unselect);
            } else {
                mSelectAllTxt.setText(R.string.record_list_edit_select_all);
            }

            mSelectAllTxt.setEnabled(true);
            List<Long> idList = mAdapter.getSelectIds();
            if (idList.size() > 0) {
                mDeleteView.setEnabled(true);
                mExportView.setEnabled(true);
            } else {
                mDeleteView.setEnabled(false);
                mExportView.setEnabled(false);
            }
        } else {
            mSelectAllTxt.setText(R.string.record_list_edit_select_all);
            mSelectAllTxt.setEnabled(false);
            mDeleteView.setEnabled(false);
            mExportView.setEnabled(false);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!mAdapter.isEditMode()) {
            // Each row must carry both position tags; a missing tag would fail when the null is
            // unboxed to int.
            int groupPos = (Integer) view.getTag(R.id.v_list_item_group_tag);
            int childPos = (Integer) view.getTag(R.id.v_list_item_child_tag);

            Log.e("LongClick", "groupPos : " + groupPos + " ; childPos : " + childPos);
            // A child position of -1 is ignored, so long-pressing such a row leaves edit mode off.
            if (childPos != -1) {
                // 点击的录音item，默认选中当前所选录音
                AudioBeanData dataItem = mAdapter.getChild(groupPos, childPos);
                dataItem.setIsSelected(true);
                mAdapter.enterEdit();
                mSelectAllTxt.setVisibility(View.VISIBLE);
                mBottomMenuView.setVisibility(View.VISIBLE);
                checkButtonState();
            }
        }
        // Returns true even when nothing happened, which consumes the long press.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // In edit mode, a tap toggles selection, redraws and updates the controls. Otherwise the
        // tapped recording's AudioBean is returned under MainActivity.SELECTED_AUDIO_OBJ with
        // RESULT_OK, and the screen closes.
        if (mAdapter.isEditMode()) {
            AudioBeanData dataItem = mAdapter.getChild(groupPosition, childPosition);
            if (dataItem.isSelected()) {
                dataItem.setIsSelected(false);
            } else {
                dataItem.setIsSelected(true);
            }
            mAdapter.notifyDataSetChanged();
            checkButtonState();
        } else {
            AudioBeanData dataItem = mAdapter.getChild(groupPosition, childPosition);
            Intent i = new Intent();
            i.putExtra(MainActivity.SELECTED_AUDIO_OBJ, dataItem.getAudioBean());
            setResult(RESULT_OK, i);
            finish();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
