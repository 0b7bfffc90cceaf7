/*
 * Draws one settings row from XML attributes as one of three panes in a shared layout: a plain
 * title, a title with a checkbox switch, or a title with a value text. The constructor reads the
 * type, title, preference key, divider style and format, shows the matching pane and hides the
 * others. For switch and text rows it then loads the stored value through CommonUtil under the
 * key. setSpValue writes a new value the same way and refreshes the row, and updateStatus picks
 * the checkbox or the text by the value's runtime class. Setters for listeners and content do
 * nothing when the row lacks that view.
 */
package cj.recorder.customeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cj.recorder.R;
import cj.recorder.Utils.CommonUtil;

public class SettingPreference extends RelativeLayout implements
		View.OnClickListener {
	/**
	 * Divider styles: ONE shows the first divider view, and any other value shows the second.
	 */
	public static final int DIVIDER_TYPE_ONE = 1;
	public static final int DIVIDER_TYPE_TWO = 2;
	/**
	 * Holds one of the three SHOW_TYPE values, or -1 when the type attribute is absent.
	 */
	private int mType = 1;
	private String mStrFormat = "";
	private TextView mTxtTitle = null;
	private TextView mTxtContent = null;
	private CheckBox mSwitchChxBox = null;
	private RelativeLayout layoutTitle = null;
	private RelativeLayout layoutSwitch = null;
	private RelativeLayout layoutText = null;
	private String mSpKey = "";
	private int mDividerType = DIVIDER_TYPE_ONE;
	/**
	 * These are read in field initializers, which run after the super constructor, so
	 * getResources() already works; the XML type attribute must use these same integer resources.
	 */
	private final int SHOW_TYPE_TITLE = getResources().getInteger(
			R.integer.setting_item_type_only_title);
	private final int SHOW_TYPE_SWITCH = getResources().getInteger(
			R.integer.setting_item_type_only_switch);
	private final int SHOW_TYPE_TEXT = getResources().getInteger(
			R.integer.setting_item_type_only_content);
	private View mRootView;
	private ImageView mArrowImgVi;

	public SettingPreference(Context context, AttributeSet attrs, int defStyle)
			throws Exception {
		super(context, attrs, defStyle);
		mRootView = View.inflate(context,
				R.layout.setting_preference_item, null);

		layoutTitle = (RelativeLayout) mRootView
				.findViewById(R.id.spi_type_title);
		layoutSwitch = (RelativeLayout) mRootView.findViewById(R.id.spi_type_switch);
		layoutText = (RelativeLayout) mRootView.findViewById(R.id.spi_type_text);
		mArrowImgVi = (ImageView) mRootView.findViewById(R.id.spi_tvRightArrow);

		// The divider type defaults to TWO when the attribute is missing, replacing the field's
		// initial ONE.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RecorderSetting);
		mType = typedArray.getInt(R.styleable.RecorderSetting_setting_type, -1);
		String title = typedArray.getString(R.styleable.RecorderSetting_setting_title);
		mSpKey = typedArray.getString(R.styleable.RecorderSetting_setting_key);
		mDividerType = typedArray.getInt(R.styleable.RecorderSetting_setting_divider_type, DIVIDER_TYPE_TWO);

		// The array is recycled before throwing so it is not left open; a row without a type
		// cannot be built.
		if (mType == -1) {
			typedArray.recycle();
			throw new Exception("SettingPreference haven't type!");
		}
		mStrFormat = typedArray.getString(R.styleable.RecorderSetting_setting_format);

		if (mType == SHOW_TYPE_TITLE) {

			mTxtTitle = (TextView) mRootView.findViewById(R.id.spi_tvTitle);
			mTxtTitle.setText(title);
			layoutTitle.setVisibility(View.VISIBLE);
			layoutSwitch.setVisibility(View.GONE);
			layoutText.setVisibility(View.GONE);
		} else if (mType == SHOW_TYPE_SWITCH) {
			// The whole switch pane is clickable and onClick flips the checkbox, so tapping
			// anywhere in the row toggles it.
			layoutSwitch.setOnClickListener(this);
			mTxtTitle = (TextView) mRootView
					.findViewById(R.id.spi_tvSwitchTitle);
			mTxtTitle.setText(title);
			mSwitchChxBox = (CheckBox) mRootView.findViewById(R.id.spi_switch);
			View viewOne = mRootView.findViewById(R.id.spi_switch_divider_one);
			View viewTwo = mRootView.findViewById(R.id.spi_switch_divider_two);
			layoutTitle.setVisibility(View.GONE);
			layoutSwitch.setVisibility(View.VISIBLE);
			layoutText.setVisibility(View.GONE);
			if (mDividerType == DIVIDER_TYPE_ONE) {
				viewOne.setVisibility(View.VISIBLE);
				viewTwo.setVisibility(View.GONE);
			} else {
				viewOne.setVisibility(View.GONE);
				viewTwo.setVisibility(View.VISIBLE);
			}
			// Loads the stored Boolean under mSpKey, defaulting to false, and sets the checkbox to
			// match.
			initData(context, false);
		} else if (mType == SHOW_TYPE_TEXT) {
			mTxtTitle = (TextView) mRootView.findViewById(R.id.spi_tvLeftTitle);
			mTxtTitle.setText(title);

			mTxtContent = (TextView) mRootView
					.findViewById(R.id.spi_tvRightTitle);

			layoutTitle.setVisibility(View.GONE);
			layoutSwitch.setVisibility(View.GONE);
			layoutText.setVisibility(View.VISIBLE);
			View viewOne = mRootView
					.findViewById(R.id.spi_type_text_divider_one);
			View viewTwo = mRootView
					.findViewById(R.id.spi_type_text_divider_two);
			if (mDividerType == DIVIDER_TYPE_ONE) {
				viewOne.setVisibility(View.VISIBLE);
				viewTwo.setVisibility(View.GONE);
			} else {
				viewOne.setVisibility(View.GONE);
				viewTwo.setVisibility(View.VISIBLE);
			}
			// A text row starts from the stored String; when the stored value is empty, the
			// content text stays as laid out.
			initData(context, "");
		}
		this.addView(mRootView);
		typedArray.recycle();
	}

	public SettingPreference(Context context, AttributeSet attrs)
			throws Exception {
		this(context, attrs, 0);
	}

	public SettingPreference(Context context) throws Exception {
		this(context, null);
	}

	public int getType() {
		return mType;
	}

	/**
	 * Changes only the field, so the panes stay as built, but a later setDividerType branches on
	 * the new value.
	 */
	public void setType(int type) {
		this.mType = type;
	}
	
	public void setDividerType(int type){
		this.mDividerType = type;
		if (mType == SHOW_TYPE_SWITCH) {
			View viewOne = mRootView.findViewById(R.id.spi_switch_divider_one);
			View viewTwo = mRootView.findViewById(R.id.spi_switch_divider_two);
			if (mDividerType == DIVIDER_TYPE_ONE) {
				viewOne.setVisibility(View.VISIBLE);
				viewTwo.setVisibility(View.GONE);
			} else {
				viewOne.setVisibility(View.GONE);
				viewTwo.setVisibility(View.VISIBLE);
			}
		} else if (mType == SHOW_TYPE_TEXT) {
			View viewOne = mRootView
					.findViewById(R.id.spi_type_text_divider_one);
			View viewTwo = mRootView
					.findViewById(R.id.spi_type_text_divider_two);
			if (mDividerType == DIVIDER_TYPE_ONE) {
				viewOne.setVisibility(View.VISIBLE);
				viewTwo.setVisibility(View.GONE);
			} else {
				viewOne.setVisibility(View.GONE);
				viewTwo.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setSwitchChecked(boolean flag) {
		if (mSwitchChxBox != null) {
			mSwitchChxBox.setChecked(flag);
		}
	}

	public void setOnCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
		if (mSwitchChxBox != null) {
			mSwitchChxBox.setOnCheckedChangeListener(listener);
		}
	}

	public void setOnItemClickListener(View.OnClickListener pItemClickListener) {
		if (layoutText != null) {
			layoutText.setOnClickListener(pItemClickListener);
		}
	}

	public void setContentText(String pContent) {
		if (mTxtContent != null) {
			mTxtContent.setText(pContent);
		}
	}

	/**
	 * With an empty key nothing is stored and the row is not refreshed.
	 */
	public void setSpValue(Context context, Object value) {
		if (!TextUtils.isEmpty(mSpKey)) {
			CommonUtil.setParam(context, mSpKey, value);
			updateStatus(value);
		}
	}

	/**
	 * Returns the default value when no key is set.
	 */
	public Object getSpValue(Context context, Object defalutValue) {
		if (!TextUtils.isEmpty(mSpKey)) {
			return CommonUtil.getParam(context, mSpKey, defalutValue);
		}
		return defalutValue;
	}

	public void initData(Context context, Object defaultValue) {
		Object value = getSpValue(context, defaultValue);
		updateStatus(value);
	}

	/**
	 * Dispatches on the runtime class name: a Boolean drives the checkbox, and anything else is
	 * cast to String for the content text. So switch rows need Boolean values and text rows need
	 * String values; an empty String leaves the current text untouched. With format "Size: %s" and
	 * value "12 MB", the text reads "Size: 12 MB".
	 */
	private void updateStatus(Object value) {
		String type = value.getClass().getSimpleName();
		if ("Boolean".equalsIgnoreCase(type)) {
			mSwitchChxBox.setChecked((Boolean) value);
		} else {
			String content = (String) value;
			if (!TextUtils.isEmpty(content)) {
				// mStrFormat needs a specifier such as "%s" to show the value. Without a format
				// the value is shown as it is.
				mTxtContent.setText(mStrFormat == null ? content : String.format(mStrFormat, value));
			}
		}
	}

	/**
	 * INVISIBLE keeps the arrow's space, so the row layout does not shift.
	 */
	public void showArrow(boolean pIsShow) {
		mArrowImgVi.setVisibility(pIsShow ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Rows without a switch report false.
	 */
	public boolean getSwitchChecked() {
		return mSwitchChxBox != null ? mSwitchChxBox.isChecked() : false;
	}

	@Override
	public void onClick(View pView) {

		switch (pView.getId()) {
		case R.id.spi_type_switch:
			if (mSwitchChxBox.isChecked()) {
				mSwitchChxBox.setChecked(false);
			} else {
				mSwitchChxBox.setChecked(true);
			}
			break;
		}
	}

	/**
	 * layoutText's background is swapped for every row type, not only text rows.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// mTxtContent exists only for text rows.
		mTxtTitle.setEnabled(enabled);
		if (mTxtContent != null) {
			mTxtContent.setEnabled(enabled);
		}
		if (enabled) {
			layoutText.setBackgroundResource(R.drawable.selector_setting_item);
		}else{
			layoutText.setBackgroundColor(getResources().getColor(R.color.setting_item_default_color));
		}
	}
}
