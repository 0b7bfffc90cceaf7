/*
 * Runs AudioBeanUtil's insert, lookup by name and by category, update and delete against one
 * database, with two rows sharing a name.
 */
package cj.recorder.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioBeanUtilTest {

    private static AudioBean insert(String name, long categoryId) {
        // Only name, path and category vary; insert gives the bean the id that is read back below.
        AudioBean bean = new AudioBean(name, "00:00:01", "/takes/" + name, 5L, new Date(7L), categoryId, false);
        AudioBeanUtil.insert(bean);
        return bean;
    }

    @Test
    public void rowsAreStoredFoundByNameAndColourUpdatedAndDeleted() {
        AudioBean first = insert("same", 2);
        AudioBean second = insert("same", 3);
        insert("other", 2);

        AudioBean found = AudioBeanUtil.getAudioByName("same");
        // With two rows named same, the lookup returns the later one, whose id is one above the
        // first's.
        assertEquals(second.getId(), found.getId());
        assertEquals(Long.valueOf(first.getId() + 1), found.getId());
        assertEquals("/takes/same", found.getPath());
        assertEquals(new Date(7L), found.getRecentEdit());
        assertEquals(3, found.getCategoryId());
        assertNull(AudioBeanUtil.getAudioByName("none"));

        // Category 2 holds first and other; an unused category gives an empty list, not null.
        assertEquals(2, AudioBeanUtil.getCategoryData(2).size());
        assertEquals(0, AudioBeanUtil.getCategoryData(7).size());

        first.setDuration("00:01:00");
        AudioBeanUtil.update(first);
        AudioBeanUtil.delete(second.getId());
        // Deleting second leaves first and other, so the name now finds first with its updated
        // duration.
        assertEquals(2, AudioBeanUtil.getAllData().size());
        assertEquals("00:01:00", AudioBeanUtil.getAudioByName("same").getDuration());
    }
}
