/*
 * Describes one queued database operation and carries its outcome between threads. The worker
 * calls run, which dispatches the operation to the matching DAO call or runs a transaction, stores
 * the result or thrown error, and wakes threads blocked in waitForCompletion. Both outcome fields
 * are written before completed is set under the task's monitor, so a thread that sees completed
 * also sees them.
 */
package dao.async;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;

/**
 * One DAO operation queued on a {@link TaskQueue}: what to do, on which DAO or database, with
 * which parameter; once run, its result or the throwable it ended with.
 */
public class DaoTask {

    public enum Operation {
        Insert, InsertInTxIterable, InsertInTxArray,
        InsertOrReplace, InsertOrReplaceInTxIterable, InsertOrReplaceInTxArray,
        Update, UpdateInTxIterable, UpdateInTxArray,
        Delete, DeleteInTxIterable, DeleteInTxArray, DeleteByKey, DeleteAll,
        TransactionRunnable, TransactionCallable, QueryList, QueryUnique,
        Load, LoadAll, Count, Refresh
    }

    public final Operation operation;
    public final AbstractDao<Object, Object> dao;
    public final Database database;
    public final Object parameter;
    public final int flags;

    /**
     * Only run sets this; operations without a return value leave null even on success, so check
     * isFailed to learn the outcome.
     */
    public volatile Object result;
    public volatile Throwable throwable;
    public volatile boolean completed;

    @SuppressWarnings("unchecked")
    public DaoTask(Operation operation, AbstractDao<?, ?> dao, Database database, Object parameter, int flags) {
        this.operation = operation;
        // Typed with Object parameters so execute can pass any entity or key; a parameter of the
        // wrong type fails inside execute and is stored as the throwable.
        this.dao = (AbstractDao<Object, Object>) dao;
        this.database = database;
        this.parameter = parameter;
        this.flags = flags;
    }

    public Object getResult() {
        return result;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public boolean isFailed() {
        return throwable != null;
    }

    public boolean isCompleted() {
        return completed;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * The database of the task's DAO, or the session database for tasks without a DAO.
     */
    public Database getDatabase() {
        return database != null ? database : dao.getDatabase();
    }

    /**
     * Waits at most maxMillis for the task to finish.
     *
     * @return whether the task has finished
     */
    public synchronized boolean waitForCompletion(int maxMillis) throws InterruptedException {
        // Example: maxMillis 0 makes end equal to now, so the loop is skipped and the current
        // completed flag is returned at once.
        long end = System.currentTimeMillis() + maxMillis;
        while (!completed && System.currentTimeMillis() < end) {
            // Math.max keeps each wait at least 1 ms, because wait(0) would block with no time
            // limit; the loop also rechecks after spurious wake-ups.
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return completed;
    }

    /**
     * Runs the operation (on the queue's worker) and marks the task completed.
     */
    void run() {
        try {
            // Every throwable, Errors included, is caught so that completed is always set and
            // waiters always wake.
            result = execute();
        } catch (Throwable t) {
            throwable = t;
        }
        // The flag is set and the notify sent under the monitor that waitForCompletion waits on,
        // so a waiter cannot miss the wake-up between its check and its wait.
        synchronized (this) {
            completed = true;
            notifyAll();
        }
    }

    private Object execute() throws Exception {
        switch (operation) {
            case Insert:
                return dao.insert(parameter);
            case InsertInTxIterable:
                dao.insertInTx((Iterable<Object>) parameter);
                return null;
            case InsertInTxArray:
                dao.insertInTx((Object[]) parameter);
                return null;
            case InsertOrReplace:
                return dao.insertOrReplace(parameter);
            case InsertOrReplaceInTxIterable:
                dao.insertOrReplaceInTx((Iterable<Object>) parameter);
                return null;
            case InsertOrReplaceInTxArray:
                dao.insertOrReplaceInTx((Object[]) parameter);
                return null;
            case Update:
                dao.update(parameter);
                return null;
            case UpdateInTxIterable:
                dao.updateInTx((Iterable<Object>) parameter);
                return null;
            case UpdateInTxArray:
                dao.updateInTx((Object[]) parameter);
                return null;
            case Delete:
                dao.delete(parameter);
                return null;
            case DeleteInTxIterable:
                dao.deleteInTx((Iterable<Object>) parameter);
                return null;
            case DeleteInTxArray:
                dao.deleteInTx((Object[]) parameter);
                return null;
            case DeleteByKey:
                dao.deleteByKey(parameter);
                return null;
            case DeleteAll:
                dao.deleteAll();
                return null;
            case TransactionRunnable:
            case TransactionCallable:
                return inTransaction();
            case QueryList:
                // forCurrentThread returns a query instance bound to this worker thread, because a
                // greenDAO query may only be used on the thread it belongs to.
                return ((Query<?>) parameter).forCurrentThread().list();
            case QueryUnique:
                return ((Query<?>) parameter).forCurrentThread().unique();
            case Load:
                return dao.load(parameter);
            case LoadAll:
                return dao.loadAll();
            case Count:
                return dao.count();
            case Refresh:
                dao.refresh(parameter);
                return null;
            default:
                throw new IllegalStateException("Unsupported operation: " + operation);
        }
    }

    private Object inTransaction() throws Exception {
        Database db = getDatabase();
        db.beginTransaction();
        try {
            Object value = null;
            if (operation == Operation.TransactionRunnable) {
                ((Runnable) parameter).run();
            } else {
                value = ((Callable<?>) parameter).call();
            }
            // Reached only when the body returns normally, so endTransaction commits. An exception
            // skips this line, the transaction rolls back, and the exception ends up in throwable.
            db.setTransactionSuccessful();
            return value;
        } finally {
            db.endTransaction();
        }
    }
}
