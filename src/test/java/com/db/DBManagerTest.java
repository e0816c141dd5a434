/*
 * Exercises the subject table's DBManager through one insert, raw query, update and deleteAll
 * cycle. It checks that the wrong-question flag, the reply and each option's flags survive the
 * round trip. queryRaw takes a clause starting with where, so the test tries both a matching and a
 * non-matching subject_type.
 */
package com.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvenor.dldjk.entity.OptionEntity;
import com.zalvenor.dldjk.entity.SubjectEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The question table as the practice screens read and write it. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    @Test
    public void rowsKeepTheirAnswerAndOptionStatesAndFilterByTheCallersSql() {
        DBManager<SubjectEntity, Long> manager = DbHelper.getInstance().getSubjectDbManager();
        // Both reads must start empty, and the test empties the table again at its end with
        // deleteAll.
        assertTrue(manager.loadAll().isEmpty());
        assertTrue(manager.queryRaw("where subject_type=1").isEmpty());

        SubjectEntity entity = new SubjectEntity();
        entity.setSubject_type("1");
        entity.setSubjectMatter("单选");
        entity.setReply("B");
        entity.setIsWrongSubject(true);
        entity.setOptionEntity(new ArrayList<>(Arrays.asList(
                new OptionEntity("A", "甲", false, "A", false), new OptionEntity("B", "乙", true, "", true))));
        manager.insert(entity);

        assertTrue(manager.queryRaw("where subject_type=0").isEmpty());
        // get(0) is the inserted row because that single insert is the only row with subject_type
        // 1.
        SubjectEntity stored = manager.queryRaw("where subject_type=1").get(0);
        assertTrue(stored.getIsWrongSubject());
        assertEquals("B", stored.getReply());
        assertTrue(stored.getOptionEntity().get(1).isChoiced());
        // An answered question shows its right option too.
        assertTrue(stored.getOptionEntity().get(0).isReplyed());

        stored.setIsWrongSubject(false);
        // update writes over the stored row instead of adding one, which the size of 1 below
        // checks, and the flag read back is false.
        manager.update(stored);
        assertEquals(1, manager.loadAll().size());
        assertFalse(manager.loadAll().get(0).getIsWrongSubject());
        manager.deleteAll();
        assertTrue(manager.loadAll().isEmpty());
    }
}
