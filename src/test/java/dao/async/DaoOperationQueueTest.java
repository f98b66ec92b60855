/*
 * Runs every operation of DaoOperationQueue against a fresh in-memory SQLite table, using a small
 * hand-written greenDAO DAO for Note. Each queue method returns a DaoTask at once. done waits for
 * that task, turns a failure into a test failure and returns the result, so each check sees the
 * effects of the calls before it. Ids come from SQLite rowids, which restart at 1 in every test
 * because setUp opens a new database.
 */
package dao.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DaoOperationQueueTest {

    /**
     * An entity whose null id means it has not been stored yet.
     */
    public static class Note {
        Long id;
        String text;

        Note(Long id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    /** A hand-written greenDAO DAO for {@link Note}, as greenDAO's generator would write it. */
    public static class NoteDao extends AbstractDao<Note, Long> {
        /**
         * Must match the table created in setUp.
         */
        public static final String TABLENAME = "NOTE";

        public static class Properties {
            /**
             * The ordinals are the cursor column offsets that readEntity uses: 0 for _id and 1 for
             * TEXT.
             */
            public static final Property Id = new Property(0, Long.class, "id", true, "_id");
            public static final Property Text = new Property(1, String.class, "text", false, "TEXT");
        }

        public NoteDao(DaoConfig config, AbstractDaoSession session) {
            super(config, session);
        }

        @Override
        protected Note readEntity(Cursor c, int o) {
            Note n = new Note(null, null);
            readEntity(c, n, o);
            return n;
        }

        @Override
        protected Long readKey(Cursor c, int o) {
            // Yields null when the key column is NULL, and the column's long value otherwise.
            return c.isNull(o) ? null : c.getLong(o);
        }

        @Override
        protected void readEntity(Cursor c, Note n, int o) {
            // Reads the key at the given offset and the text one column after it, matching the
            // Properties ordinals.
            n.id = readKey(c, o);
            n.text = c.getString(o + 1);
        }

        @Override
        protected void bindValues(DatabaseStatement s, Note n) {
            // clearBindings drops values bound for an earlier row, so a null id does not keep a
            // previous key.
            s.clearBindings();
            // A null id is left unbound, so SQLite assigns the next rowid to the INTEGER PRIMARY
            // KEY.
            if (n.id != null) {
                s.bindLong(1, n.id);
            }
            s.bindString(2, n.text);
        }

        @Override
        protected void bindValues(SQLiteStatement s, Note n) {
            s.clearBindings();
            if (n.id != null) {
                s.bindLong(1, n.id);
            }
            s.bindString(2, n.text);
        }

        @Override
        protected Long updateKeyAfterInsert(Note n, long rowId) {
            // Writes the generated rowid back to the entity, which is how the first insert leaves
            // note.id at 1.
            n.id = rowId;
            return rowId;
        }

        @Override
        protected Long getKey(Note n) {
            return n.id;
        }

        @Override
        protected boolean hasKey(Note n) {
            return n.id != null;
        }

        @Override
        protected boolean isEntityUpdateable() {
            // Allows update and refresh through this DAO.
            return true;
        }
    }

    public static class Session extends AbstractDaoSession {
        final NoteDao noteDao;

        Session(Database db) {
            super(db);
            noteDao = new NoteDao(new DaoConfig(db, NoteDao.class), this);
            // Registering the DAO under Note.class lets class-keyed queue calls such as
            // load(Note.class, key) find it.
            registerDao(Note.class, noteDao);
        }
    }

    private Session session;
    private DaoOperationQueue q;

    @Before
    public void setUp() {
        // SQLiteDatabase.create(null) opens a private in-memory database.
        Database db = new StandardDatabase(SQLiteDatabase.create(null));
        // _id as INTEGER PRIMARY KEY aliases the rowid, and TEXT is NOT NULL, so every stored Note
        // needs text.
        db.execSQL("CREATE TABLE NOTE (_id INTEGER PRIMARY KEY, TEXT TEXT NOT NULL)");
        session = new Session(db);
        q = new DaoOperationQueue(session);
    }

    @After
    public void tearDown() {
        session.getDatabase().close();
    }

    /**
     * Waits up to 5000 ms; a failed task is rethrown as an AssertionError that carries its
     * throwable.
     */
    private static Object done(DaoTask task) throws InterruptedException {
        assertTrue(task.waitForCompletion(5000));
        if (task.isFailed()) {
            throw new AssertionError(task.getThrowable());
        }
        return task.getResult();
    }

    private List<String> texts() throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (Object n : (List<?>) done(q.loadAll(Note.class))) {
            texts.add(((Note) n).text);
        }
        return texts;
    }

    @Test
    public void singleEntityOperations() throws Exception {
        Note note = new Note(null, "a");
        // The first insert into the empty table gets rowid 1, and that rowid is the task's result.
        assertEquals(1L, done(q.insert(note)));
        assertEquals(Long.valueOf(1), note.id);
        assertEquals("a", ((Note) done(q.load(Note.class, 1L))).text);

        note.text = "b";
        done(q.update(note));
        Note copy = new Note(1L, "stale");
        // refresh rereads row 1 into the copy, so "stale" becomes the updated "b".
        done(q.refresh(copy));
        assertEquals("b", copy.text);

        // insertOrReplace with an existing key replaces that row, so key 2 ends up holding "d" and
        // the count stays at 2.
        assertEquals(2L, done(q.insertOrReplace(new Note(2L, "c"))));
        done(q.insertOrReplace(new Note(2L, "d")));
        assertEquals(Arrays.asList("b", "d"), texts());
        assertEquals(2L, done(q.count(Note.class)));

        done(q.delete(note));
        assertEquals(Collections.singletonList("d"), texts());
        done(q.insert(new Note(3L, "e")));
        // Key 3 is inserted and then deleted by key, which leaves only "d".
        done(q.deleteByKey(Note.class, 3L));
        assertEquals(Collections.singletonList("d"), texts());
        done(q.deleteAll(Note.class));
        assertEquals(0L, done(q.count(Note.class)));
    }

    @Test
    public void transactionsAndQueries() throws Exception {
        Note a = new Note(null, "a");
        Note b = new Note(null, "b");
        // a and b get ids 1 and 2, and the iterable insert gives "c" id 3. The replace on the next
        // line then changes row 3 to "c2", and "d" takes id 4.
        done(q.insertInTx(Note.class, a, b));
        done(q.insertInTxIterable(Note.class, Collections.singletonList(new Note(null, "c"))));
        done(q.insertOrReplaceInTx(Note.class, new Note(3L, "c2")));
        done(q.insertOrReplaceInTxIterable(Note.class, Collections.singletonList(new Note(4L, "d"))));
        a.text = "a2";
        b.text = "b2";
        done(q.updateInTx(Note.class, a, b));
        assertEquals(Arrays.asList("a2", "b2", "c2", "d"), texts());
        done(q.deleteInTx(Note.class, a));
        done(q.deleteInTxIterable(Note.class, Collections.singletonList(b)));

        NoteDao dao = session.noteDao;
        // Deleting a and b leaves rows 3 and 4, so the filter on ids above 2 finds two.
        List<?> found = (List<?>) done(q.queryList(dao.queryBuilder().where(NoteDao.Properties.Id.gt(2)).build()));
        assertEquals(2, found.size());
        Note d = (Note) done(q.queryUnique(dao.queryBuilder().where(NoteDao.Properties.Text.eq("d")).build()));
        assertEquals(Long.valueOf(4), d.id);

        // "e" takes id 5, which makes three rows, so the callable returns 3 plus 2.
        done(q.runInTransaction(() -> dao.insert(new Note(null, "e"))));
        assertEquals(5L, done(q.callInTransaction(() -> dao.count() + 2)));

        // A failing callable ends the task with its exception and rolls back what it wrote; an
        // InTx insert whose second row breaks the key writes neither row.
        DaoTask failed = q.callInTransaction(() -> {
            dao.insert(new Note(null, "lost"));
            throw new IllegalStateException("boom");
        });
        assertTrue(failed.waitForCompletion(5000));
        assertEquals("boom", failed.getThrowable().getMessage());
        // Key 9 is new but key 3 already exists, so the batch fails on its second row and the
        // rollback also drops row 9.
        DaoTask clash = q.insertInTx(Note.class, new Note(9L, "x"), new Note(3L, "y"));
        assertTrue(clash.waitForCompletion(5000));
        assertTrue(clash.isFailed());
        assertEquals(Arrays.asList("c2", "d", "e"), texts());
    }

    @Test
    public void flagsCombineAndListenersHearOfEachTaskAndOfErrors() throws Exception {
        List<DaoTask> finished = Collections.synchronizedList(new ArrayList<>());
        List<DaoTask> errors = Collections.synchronizedList(new ArrayList<>());
        q.addTransactionListener(finished::add);
        // errorListener is set on the queue's inner field and hears only the failed task.
        q.queue.errorListener = errors::add;

        // Queue-wide flags are ORed with a task's own flags: 0x4 and 0x1 give 0x5, and a task with
        // no flags of its own carries 0x4.
        q.setFlags(0x4);
        DaoTask ok = q.insert(new Note(null, "a"), 0x1);
        assertEquals(0x5, ok.getFlags());
        // Id 1 already belongs to "a", so this insert fails.
        DaoTask bad = q.insert(new Note(1L, "again"));
        assertEquals(0x4, bad.getFlags());
        // One worker: the listeners hear of a task before the next one runs.
        done(q.count(Note.class));
        assertTrue(bad.isFailed());
        assertEquals(Arrays.asList(ok, bad), new ArrayList<>(finished).subList(0, 2)); // a copy: the count task's listener may still add
        assertEquals(Collections.singletonList(bad), errors);
    }
}
