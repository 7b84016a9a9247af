/*
 * Drives each generated view binding in the table by reflection. After inflate, every public field
 * must hold a view of its declared type that is also the view found under its id in the tree. bind
 * on an empty instance of the root's class must fail by naming the first required id, or succeed
 * when the table lists no id.
 */
package com.ralvifen.iclasstable.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /** Each binding with the first view that its bind looks up, or null when it needs none. */
    private final Object[][] bindings = {
            {Backlog2x2ItemBinding.class, "iv_is_check"},
            {Backlog4x2ItemBinding.class, "iv_is_check"},
            {CourseWidgetBinding.class, "five_day"},
            {DefaultListviewBinding.class, null},
            {DefaultViewBinding.class, "tv_hint"},
            {ItemBinding.class, "tv_class_room"},
            {ListViewItemBinding.class, "tv_time"},
            {TodoToday2x2Binding.class, "ll_today_backlog"},
    };

    @Test
    public void inflateBindsEveryViewOfTheLayout() throws Exception {
        for (Object[] binding : bindings) {
            Class<?> type = (Class<?>) binding[0];
            // inflate is static, so it is invoked with a null receiver.
            ViewBinding bound = (ViewBinding) type.getMethod("inflate", LayoutInflater.class).invoke(null, LayoutInflater.from(context));
            View root = bound.getRoot();
            // getFields returns only public fields, and each one is expected to hold a View.
            for (Field field : type.getFields()) {
                View view = (View) field.get(bound);
                assertTrue(type.getSimpleName() + "." + field.getName(), field.getType().isInstance(view));
                // The root field is compared with the root itself. Every other field must be the
                // same instance that findViewById returns for its id, so two views sharing one id
                // would fail here.
                assertSame(type.getSimpleName() + "." + field.getName(), view, view == root ? root : root.findViewById(view.getId()));
            }
        }
    }

    @Test
    public void bindOfAViewWithoutARequiredIdNamesIt() throws Exception {
        for (Object[] binding : bindings) {
            Class<?> type = (Class<?>) binding[0];
            View root = ((ViewBinding) type.getMethod("inflate", LayoutInflater.class).invoke(null, LayoutInflater.from(context))).getRoot();
            // The empty view has the root's own class but no children, so every lookup in bind
            // misses. This needs a public constructor that takes only a Context.
            View empty = root.getClass().getConstructor(Context.class).newInstance(context);
            if (binding[1] == null) {
                // For a binding that requires no views, bind succeeds and its root is the empty
                // view itself.
                assertSame(empty, ((ViewBinding) type.getMethod("bind", View.class).invoke(null, empty)).getRoot());
                continue;
            }
            // Method.invoke wraps the exception thrown inside bind in an
            // InvocationTargetException, so the cause is what gets checked.
            InvocationTargetException thrown = assertThrows(InvocationTargetException.class,
                    () -> type.getMethod("bind", View.class).invoke(null, empty));
            assertTrue(thrown.getCause() instanceof NullPointerException);
            // The message carries the full resource name, package:id/name, of the id listed in the
            // table.
            assertEquals("Missing required view with ID: com.ralvifen.iclasstable:id/" + binding[1], thrown.getCause().getMessage());
        }
    }
}
