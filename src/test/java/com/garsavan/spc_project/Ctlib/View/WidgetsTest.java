/*
 * Checks the custom views under Robolectric on a plain activity made for each test. The cases are
 * the labelled input of the login layout, the spinner popup and its item listener, InternalIcon,
 * the radio rows of LocationListAdapter, MyGridView's measured height, and the main method of the
 * class named test. Each case builds the view directly or inflates a layout, then reads child
 * views by id.
 */
package com.garsavan.spc_project.Ctlib.View;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garsavan.spc_project.App.UI.Controller.Login.test;
import com.garsavan.spc_project.App.UI.XxCommon.Adapter.LocationListAdapter;
import com.garsavan.spc_project.Ctlib.View.pickerView.AbstractSpinerAdapter;
import com.garsavan.spc_project.Ctlib.View.pickerView.PickerBean;
import com.garsavan.spc_project.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * A field initializer runs for each test instance, so every test gets its own activity.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void editTextWithLeftLabelShowsLabelHintMaskAndLength() {
        // The login layout is inflated without a parent only to reach its configured fields.
        View login = LayoutInflater.from(activity).inflate(R.layout.activity_login, null);
        EditTextWithLeftLabel pwd = (EditTextWithLeftLabel) login.findViewById(R.id.txt_pwd);
        assertEquals("密码", ((TextView) pwd.findViewById(R.id.txt_label)).getText().toString());
        EditText input = (EditText) pwd.findViewById(R.id.edt_input);
        assertEquals("请输入密码", input.getHint().toString());
        // The text class with the password variation means the input is masked.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, input.getInputType());

        // An 18-character text comes back cut to its first 16.
        pwd.setText("abc123def456ghi789");
        assertEquals("abc123def456ghi7", pwd.getText());

        EditText phone = (EditText) login.findViewById(R.id.txt_user_name).findViewById(R.id.edt_input);
        // The user-name field uses the phone input type.
        assertEquals(InputType.TYPE_CLASS_PHONE, phone.getInputType());
    }

    @Test
    public void spinerPopWindowShowsRowsAndReportsTappedPosition() {
        SpinerPopWindow window = new SpinerPopWindow(activity);
        // The anonymous listener can only write into an array, since a captured local must be
        // effectively final; -1 shows that no tap has arrived.
        final int[] picked = {-1};
        window.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                picked[0] = pos;
            }
        });
        // The second argument, 60, is expected as the height of each row.
        window.refreshData(Arrays.asList(new PickerBean("A栋"), new PickerBean("B栋")), 60);
        window.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        ListView list = (ListView) window.getContentView().findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("B栋", ((TextView) row).getText().toString());
        assertEquals(60, row.getLayoutParams().height);

        // Tapping row 1 reports position 1 to the listener and closes the window.
        list.performItemClick(row, 1, 1);
        assertEquals(1, picked[0]);
        assertFalse(window.isShowing());
    }

    @Test
    public void internalIconShowsNameAndImage() {
        // With a null attribute set, only the name and image set in code are shown.
        InternalIcon icon = new InternalIcon(activity, null);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        icon.setIconName("巡检");
        icon.setIconImage(bitmap);
        assertEquals("巡检", ((TextView) icon.findViewById(R.id.tv_icon)).getText().toString());
        ImageView image = (ImageView) icon.findViewById(R.id.img_icon);
        // assertSame checks that the drawable wraps this very Bitmap, not a copy.
        assertSame(bitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void locationListChecksFocusedRowAndMovesCheckOnTap() {
        LocationListAdapter adapter = new LocationListAdapter(activity, Arrays.asList("一楼", "二楼", "三楼"));
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        // setFocus(0) marks the first row as checked before any tap.
        adapter.setFocus(0);
        // Rows are built without a convert view, so each radio() call inflates a fresh row that
        // shows the adapter's current focus.
        FrameLayout parent = new FrameLayout(activity);
        assertTrue(radio(adapter, 0, parent).isChecked());
        assertFalse(radio(adapter, 1, parent).isChecked());

        // Clicking the third row's radio moves the check there and clears the first.
        radio(adapter, 2, parent).performClick();
        assertFalse(radio(adapter, 0, parent).isChecked());
        assertTrue(radio(adapter, 2, parent).isChecked());
    }

    @Test
    public void myGridViewMeasuresAllItemsAtFullHeight() {
        MyGridView grid = new MyGridView(activity);
        // One column, so the twenty items stack into twenty rows.
        grid.setNumColumns(1);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            items.add("item" + i);
        }
        grid.setAdapter(new android.widget.ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                // Each row is at least 100 high.
                v.setMinimumHeight(100);
                return v;
            }
        });
        // The height spec allows at most 300, yet the grid is expected to measure at least 20 ×
        // 100 = 2000, laying out every row instead of scrolling.
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        assertTrue(grid.getMeasuredHeight() >= 20 * 100);
    }

    @Test
    public void testMainPrintsItsLine() {
        // System.out is swapped for a buffer while main runs and restored in finally, so later
        // output is not lost even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer));
        try {
            test.main();
        } finally {
            System.setOut(out);
        }
        // trim removes the line ending that printing the line adds.
        assertEquals("yang", buffer.toString().trim());
    }

    private static RadioButton radio(LocationListAdapter adapter, int position, FrameLayout parent) {
        // Each call inflates a new row for that position.
        return (RadioButton) adapter.getView(position, null, parent).findViewById(R.id.bt_radio);
    }
}
