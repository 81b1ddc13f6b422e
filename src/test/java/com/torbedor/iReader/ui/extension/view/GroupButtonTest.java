package com.torbedor.iReader.ui.extension.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.bookshelf.manager.BookshelfItem;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupButtonTest {
	private Activity activity;
	private final List<String> reports = new ArrayList<String>();
	private final TextActionListener recorder = new TextActionListener() {
		@Override
		public void onTextAction(View view, CharSequence text, int index, Object value) {
			reports.add(text + "/" + index + "/" + value);
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static CompoundButton_EX button(ViewGroup group, int index) {
		return (CompoundButton_EX) group.getChildAt(index);
	}

	@Test
	public void unselectedRowReportsEveryTapAndKeepsNothingChecked() {
		GroupButtonUnSelected row = new GroupButtonUnSelected(activity);
		row.show(R.array.alert_btn_d);
		row.setItemValue(new Boolean[] { true, false });
		row.setCompoundChangeListener(recorder);
		ViewGroup buttons = (ViewGroup) row.getChildAt(0);

		button(buttons, 0).performClick();
		button(buttons, 0).performClick();
		button(buttons, 1).performClick();

		assertEquals("[OK/0/true, OK/0/true, Cancel/1/false]", reports.toString());
		assertFalse(button(buttons, 0).isChecked());
		assertFalse(button(buttons, 1).isChecked());
	}

	@Test
	public void compoundRowChecksTheTappedItemAndReportsEachChange() {
		GroupButtonCompound row = new GroupButtonCompound(activity);
		row.show(R.array.bookshelf_sort);
		row.setItemValue(new String[] { "1", "2" });
		row.setDefaultByValue("1");
		row.setCompoundChangeListener(recorder);
		ViewGroup buttons = (ViewGroup) ((ViewGroup) row.getChildAt(0)).getChildAt(1);

		button(buttons, 1).performClick();
		button(buttons, 0).performClick();
		button(buttons, 0).performClick();

		assertEquals("[By last reading/1/2, By name/0/1]", reports.toString());
		assertTrue(button(buttons, 0).isChecked());
		assertFalse(button(buttons, 1).isChecked());
		assertEquals("1", row.getCurrValue());
	}

	@Test
	public void moduleBarLabelsAreDarkOnTheLightButtons() {
		AliquotLinearLayout_EX bar = new AliquotLinearLayout_EX(activity.getApplicationContext());
		bar.initModulesButton(Arrays.asList(new BookshelfItem(1, "Remove", 0)), 0, true);

		assertTrue(Color.red(button(bar, 0).getCurrentTextColor()) < 0x80);
	}
}
