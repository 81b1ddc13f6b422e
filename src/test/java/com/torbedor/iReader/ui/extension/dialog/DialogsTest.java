package com.torbedor.iReader.ui.extension.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private Activity activity;
	private final List<Object[]> reports = new ArrayList<Object[]>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private TextActionListener recorder(final android.app.Dialog toClose) {
		return new TextActionListener() {
			@Override
			public void onTextAction(View view, CharSequence text, int index, Object value) {
				reports.add(new Object[] { text.toString(), index, value });
				if (toClose != null) {
					toClose.dismiss();
				}
			}
		};
	}

	private static void tapButton(View group, int index) {
		((ViewGroup) ((ViewGroup) group).getChildAt(0)).getChildAt(index).performClick();
	}

	@Test
	public void confirmDialogShowsOnListenerAndReportsTheTappedButton() {
		ConfirmDialog dialog = new ConfirmDialog(activity, (byte) 0);
		dialog.setButtons(R.array.alert_btn_d, new Boolean[] { true, false });
		dialog.setTitle("Exit");
		dialog.setMessage("Leave the app?");
		assertFalse(dialog.isShowing());
		dialog.setListener(recorder(dialog));
		assertTrue(dialog.isShowing());

		tapButton(dialog.findViewById(R.id.confirm_group_btn), 1);

		assertEquals(1, reports.size());
		assertEquals("Cancel", reports.get(0)[0]);
		assertEquals(1, reports.get(0)[1]);
		assertEquals(Boolean.FALSE, reports.get(0)[2]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void groupButtonDialogClosesItselfBeforeReporting() {
		final RemoveConfirmDialog dialog = new RemoveConfirmDialog(activity);
		dialog.setTexts(R.string.public_remove, R.string.bookshelf_dialog_delete_book);
		final boolean[] showingWhenReported = { true };
		dialog.setListener(new TextActionListener() {
			@Override
			public void onTextAction(View view, CharSequence text, int index, Object value) {
				showingWhenReported[0] = dialog.isShowing();
				reports.add(new Object[] { text.toString(), index, value });
			}
		});
		assertTrue(dialog.isShowing());

		tapButton(dialog.findViewById(R.id.dialog_group_btn), 0);

		assertEquals(1, reports.size());
		assertEquals("OK", reports.get(0)[0]);
		assertEquals(Boolean.TRUE, reports.get(0)[2]);
		assertFalse(showingWhenReported[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void inputDialogReturnsTypedTextAndEmptyEntryAsEmptyString() {
		InputDialog dialog = new InputDialog(activity);
		dialog.setInputText("old name");
		dialog.setListener(recorder(null));
		((EditText) dialog.findViewById(R.id.dialog_input)).setText("new name");
		tapButton(dialog.findViewById(R.id.dialog_group_btn), 0);

		assertFalse(dialog.isShowing());
		assertEquals(Boolean.TRUE, reports.get(0)[2]);
		assertEquals("new name", dialog.getInputText());

		InputDialog empty = new InputDialog(activity);
		empty.setListener(recorder(null));
		tapButton(empty.findViewById(R.id.dialog_group_btn), 0);
		assertEquals(Boolean.TRUE, reports.get(1)[2]);
		assertEquals("", empty.getInputText());
	}

	private static int rowTextColor(MenuDialog dialog) {
		return ((TextView) dialog.listView.getAdapter().getView(0, null, dialog.listView)).getCurrentTextColor();
	}

	@Test
	public void listRowsAreDarkOnTheLightBox() {
		MenuDialog menu = new MenuDialog(activity);
		menu.setItems(R.array.bookshelf_sort, new Object[] { "1", "2" }, "Sort");
		SingleChoiceDialog choice = new SingleChoiceDialog(activity);
		choice.setItems(R.array.bookshelf_sort, new Object[] { "1", "2" }, "Sort", "1");

		assertTrue(Color.red(rowTextColor(menu)) < 0x80);
		assertTrue(Color.red(rowTextColor(choice)) < 0x80);
	}
}
