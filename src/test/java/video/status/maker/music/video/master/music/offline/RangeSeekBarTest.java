/*
 * Checks that RangeSeekBar clamps its selection to the range set with setRangeValues and never
 * lets the minimum pass the maximum.
 */
package video.status.maker.music.video.master.music.offline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RangeSeekBarTest {
    static String sel(RangeSeekBar bar) { return bar.getSelectedMinValue() + ".." + bar.getSelectedMaxValue(); }

    @Test public void selectionStaysOrderedInsideTheRange() {
        RangeSeekBar bar = new RangeSeekBar(RuntimeEnvironment.getApplication());
        bar.setRangeValues(0, 45000);
        assertEquals("0..45000", sel(bar));
        // Values outside 0..45000 are clamped to the ends.
        bar.setSelectedMinValue(-5);
        bar.setSelectedMaxValue(99999);
        assertEquals("0..45000", sel(bar));
        bar.setSelectedMaxValue(10000);
        // A minimum above the current maximum stops at the maximum, and a later maximum below the
        // minimum is raised back to it, leaving 10000..10000 both times.
        bar.setSelectedMinValue(20000);
        assertEquals("10000..10000", sel(bar));
        bar.setSelectedMaxValue(5000);
        assertEquals("10000..10000", sel(bar));
    }
}
