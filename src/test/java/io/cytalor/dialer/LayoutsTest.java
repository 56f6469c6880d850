/*
 * Inflates, under Robolectric with the app theme, every view-binding class found in the
 * databinding package on the class path, plus a fixed list of layouts that have no binding. Both
 * loops collect failures into one list rather than stopping, so a single run names every broken
 * layout. The test then checks that nothing failed and that each of them yielded a root.
 */
package io.cytalor.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/** Every layout inflates, and holds the views of the class and id its binding class names. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // Lists the compiled binding classes as files, which works only while they sit in a
        // directory; a URI inside a jar cannot be turned into a File.
        File bindings = new File(getClass().getClassLoader().getResource("io/cytalor/dialer/databinding").toURI());
        List<String> failures = new ArrayList<>();
        int inflated = 0;
        for (String file : bindings.list()) {
            Class<?> binding = Class.forName("io.cytalor.dialer.databinding." + file.replace(".class", ""));
            try {
                // Calls each binding's static inflate(LayoutInflater); an error while inflating
                // arrives wrapped in InvocationTargetException, so its cause is what gets
                // recorded.
                ViewBinding views = (ViewBinding) binding.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
                inflated += views.getRoot() != null ? 1 : 0;
            } catch (InvocationTargetException e) {
                failures.add(binding.getSimpleName() + ": " + e.getCause());
            }
        }
        // The layouts that the code inflates by id and searches with findViewById.
        int[] unbound = {R.layout.dialog_rich_searchable_list, R.layout.fragment_bottom_sheet_calls_entry,
                R.layout.fragment_call_activities, R.layout.fragment_contacts, R.layout.fragment_forgot_password,
                R.layout.fragment_login, R.layout.simple_dialog_list_item, R.layout.simple_dialog_multiple_choice,
                R.layout.simple_dialog_single_choice};
        for (int layout : unbound) {
            try {
                inflated += inflater.inflate(layout, null) != null ? 1 : 0;
            } catch (RuntimeException e) {
                failures.add(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(layout) + ": " + e);
            }
        }
        assertTrue(failures.toString(), failures.isEmpty());
        // Each inflate that returns a root adds one. For example, 12 bindings and the 9 listed
        // layouts must give 29, and any null root leaves the count short.
        assertEquals(bindings.list().length + unbound.length, inflated);
    }
}
