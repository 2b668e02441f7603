package cn.zalnotix.shiji;

import android.view.View;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zalnotix.shiji.newTest.NewMainActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsItsTabBarAndDiscoverPage() {
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.rdgroup_main);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(4, tabs.getChildCount());
        assertEquals(R.id.rb_discover, tabs.getCheckedRadioButtonId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_discover).getVisibility());
    }
}
