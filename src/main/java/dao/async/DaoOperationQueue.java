package dao.async;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;

/**
 * Front end that turns DAO calls into DaoTask objects and hands them to one TaskQueue. Every
 * enqueue method returns the task it created, so the caller can follow the result. Overloads
 * without a flags argument pass 0, so only the instance-wide flags apply to them.
 */
public class DaoOperationQueue {

    public final TaskQueue queue;
    public final org.greenrobot.greendao.AbstractDaoSession daoSession;
    /**
     * ORed into each task's flags when the task is created. Changing it later does not alter tasks
     * already queued.
     */
    public int flags;

    /**
     * Creates a new DaoOperationQueue for the given session.
     *
     * @param daoSession the session whose DAOs and database are used by the queued tasks.
     */
    public DaoOperationQueue(org.greenrobot.greendao.AbstractDaoSession daoSession) {
        this.daoSession = daoSession;
        // Each instance owns its own TaskQueue. Capacity, pool size, listeners and shutdown all go
        // to this queue.
        queue = new TaskQueue();
    }

    /**
     * Asynchronously insert a collection of entities in a single transaction.
     */
    public <E> DaoTask insertInTxIterable(Class<E> entityClass, Iterable<E> entities, int flags) {
        return enqueueDaoOperation(DaoTask.Operation.InsertInTxIterable, entityClass, entities, flags);
    }

    /**
     * Asynchronously insert multiple entities in a single transaction.
     */
    public <E> DaoTask insertInTx(Class<E> entityClass, E... entities) {
        // The varargs array is passed along as the parameter itself. With no entities, the task
        // carries an empty array.
        return insertInTxArray(entityClass, 0, entities);
    }

    /**
     * Asynchronously insert or replace the given entity.
     */
    public DaoTask insertOrReplace(Object entity) {
        return insertOrReplace(entity, 0);
    }

    /**
     * Asynchronously insert or replace the given entity.
     */
    public DaoTask insertOrReplace(Object entity, int flags) {
        return enqueueEntityOperation(DaoTask.Operation.InsertOrReplace, entity, flags);
    }

    /**
     * Asynchronously insert or replace multiple entities in a single transaction.
     */
    public <E> DaoTask insertOrReplaceInTxArray(Class<E> entityClass, int flags, E... entities) {
        return enqueueDaoOperation(DaoTask.Operation.InsertOrReplaceInTxArray, entityClass, entities, flags);
    }

    /**
     * Asynchronously insert or replace a collection of entities in a single transaction.
     */
    public <E> DaoTask insertOrReplaceInTxIterable(Class<E> entityClass, Iterable<E> entities) {
        return insertOrReplaceInTxIterable(entityClass, entities, 0);
    }

    /**
     * Asynchronously insert or replace a collection of entities in a single transaction.
     */
    public <E> DaoTask insertOrReplaceInTxIterable(Class<E> entityClass, Iterable<E> entities, int flags) {
        return enqueueDaoOperation(
                DaoTask.Operation.InsertOrReplaceInTxIterable, entityClass, entities, flags);
    }

    /**
     * Asynchronously insert or replace multiple entities in a single transaction.
     */
    public <E> DaoTask insertOrReplaceInTx(Class<E> entityClass, E... entities) {
        return insertOrReplaceInTxArray(entityClass, 0, entities);
    }

    /**
     * Returns the state reported by the task queue.
     */
    public boolean isCacheEnabled() {
        return queue.isCacheEnabled();
    }

    /**
     * Asynchronously load.
     */
    public DaoTask load(Class<?> entityClass, Object key) {
        return load(entityClass, key, 0);
    }

    /**
     * Asynchronously load.
     */
    public DaoTask load(Class<?> entityClass, Object key, int flags) {
        return enqueueDaoOperation(DaoTask.Operation.Load, entityClass, key, flags);
    }

    /**
     * Asynchronously loads all.
     */
    public DaoTask loadAll(Class<?> entityClass) {
        return loadAll(entityClass, 0);
    }

    /**
     * Asynchronously loads all.
     */
    public DaoTask loadAll(Class<?> entityClass, int flags) {
        // LoadAll, Count and DeleteAll need only the DAO, so the parameter stays null.
        return enqueueDaoOperation(DaoTask.Operation.LoadAll, entityClass, null, flags);
    }

    /**
     * Asynchronously load the result list of the query.
     */
    public DaoTask queryList(Query<?> query) {
        return queryList(query, 0);
    }

    /**
     * Asynchronously load the result list of the query.
     */
    public DaoTask queryList(Query<?> query, int flags) {
        // Query and transaction operations go through the session database, not a per-class DAO.
        return enqueueDatabaseOperation(DaoTask.Operation.QueryList, query, flags);
    }

    /**
     * Asynchronously load the unique result of the query.
     */
    public DaoTask queryUnique(Query<?> query) {
        return queryUnique(query, 0);
    }

    /**
     * Asynchronously load the unique result of the query.
     */
    public DaoTask queryUnique(Query<?> query, int flags) {
        return enqueueDatabaseOperation(DaoTask.Operation.QueryUnique, query, flags);
    }

    /**
     * Asynchronously refresh the entity.
     */
    public DaoTask refresh(Object entity) {
        return refresh(entity, 0);
    }

    /**
     * Asynchronously refresh the entity.
     */
    public DaoTask refresh(Object entity, int flags) {
        return enqueueEntityOperation(DaoTask.Operation.Refresh, entity, flags);
    }

    /**
     * Asynchronously run a Runnable inside a transaction.
     */
    public DaoTask runInTransaction(Runnable runnable) {
        return runInTransaction(runnable, 0);
    }

    /**
     * Asynchronously run a Runnable inside a transaction.
     */
    public DaoTask runInTransaction(Runnable runnable, int flags) {
        return enqueueDatabaseOperation(DaoTask.Operation.TransactionRunnable, runnable, flags);
    }

    /**
     * Hands the listener to the task queue.
     */
    public void addTransactionListener(DaoTaskListener transactionListener) {
        queue.addTransactionListener(transactionListener);
    }

    /**
     * Hands the listener to the task queue.
     */
    public void removeTransactionListener(DaoTaskListener transactionListener) {
        queue.removeTransactionListener(transactionListener);
    }

    /**
     * Passes the capacity to the task queue.
     */
    public void setQueueCapacity(int queueCapacity) {
        queue.setQueueCapacity(queueCapacity);
    }

    /**
     * Flags passed to all {@link DaoTask}s queued afterwards.
     */
    public void setFlags(int flags) {
        // Read only at enqueue time. Set it before queuing the tasks it should affect.
        this.flags = flags;
    }

    /**
     * Passes the pool size to the task queue.
     */
    public void setThreadPoolSize(int threadPoolSize) {
        queue.setThreadPoolSize(threadPoolSize);
    }

    /**
     * Asynchronously run a Callable inside a transaction.
     */
    public DaoTask callInTransaction(Callable<?> callable) {
        return callInTransaction(callable, 0);
    }

    /**
     * Asynchronously updates an entity in the database.
     */
    public DaoTask update(Object entity) {
        return update(entity, 0);
    }

    /**
     * Asynchronously run a Callable inside a transaction.
     */
    public DaoTask callInTransaction(Callable<?> callable, int flags) {
        return enqueueDatabaseOperation(DaoTask.Operation.TransactionCallable, callable, flags);
    }

    /**
     * Asynchronously updates an entity in the database.
     */
    public DaoTask update(Object entity, int flags) {
        return enqueueEntityOperation(DaoTask.Operation.Update, entity, flags);
    }

    /**
     * Asynchronously count all.
     */
    public DaoTask count(Class<?> entityClass) {
        return count(entityClass, 0);
    }

    /**
     * Asynchronously updates multiple entities in a single transaction.
     */
    public <E> DaoTask updateInTxArray(Class<E> entityClass, int flags, E... entities) {
        return enqueueDaoOperation(DaoTask.Operation.UpdateInTxArray, entityClass, entities, flags);
    }

    /**
     * Asynchronously count all.
     */
    public DaoTask count(Class<?> entityClass, int flags) {
        return enqueueDaoOperation(DaoTask.Operation.Count, entityClass, null, flags);
    }

    /**
     * Asynchronously updates multiple entities in a single transaction.
     */
    public <E> DaoTask updateInTxIterable(Class<E> entityClass, Iterable<E> entities) {
        return updateInTxIterable(entityClass, entities, 0);
    }

    /**
     * Asynchronously delete an entity.
     */
    public DaoTask delete(Object entity) {
        return delete(entity, 0);
    }

    /**
     * Asynchronously updates multiple entities in a single transaction.
     */
    public <E> DaoTask updateInTxIterable(Class<E> entityClass, Iterable<E> entities, int flags) {
        return enqueueDaoOperation(DaoTask.Operation.UpdateInTxIterable, entityClass, entities, flags);
    }

    /**
     * Asynchronously updates multiple entities in a single transaction.
     */
    public <E> DaoTask updateInTx(Class<E> entityClass, E... entities) {
        return updateInTxArray(entityClass, 0, entities);
    }

    /**
     * Asynchronously delete an entity.
     */
    public DaoTask delete(Object entity, int flags) {
        return enqueueEntityOperation(DaoTask.Operation.Delete, entity, flags);
    }

    /**
     * Asynchronously delete all.
     */
    public <E> DaoTask deleteAll(Class<E> entityClass) {
        return deleteAll(entityClass, 0);
    }

    /**
     * Shuts down the task queue.
     */
    public void shutdown() {
        queue.shutdown();
    }

    /**
     * Asynchronously delete all.
     */
    public <E> DaoTask deleteAll(Class<E> entityClass, int flags) {
        return enqueueDaoOperation(DaoTask.Operation.DeleteAll, entityClass, null, flags);
    }

    /**
     * Waits on the task queue with the given timeout.
     *
     * @param timeout the timeout passed to the task queue
     * @return the task queue's result
     */
    public boolean awaitTermination(int timeout) {
        return queue.awaitTermination(timeout);
    }

    /**
     * Asynchronously delete by key.
     */
    public DaoTask deleteByKey(Class<?> entityClass, Object key) {
        return deleteByKey(entityClass, key, 0);
    }

    /**
     * Asynchronously delete by key.
     */
    public DaoTask deleteByKey(Class<?> entityClass, Object key, int flags) {
        return enqueueDaoOperation(DaoTask.Operation.DeleteByKey, entityClass, key, flags);
    }

    /**
     * Asynchronously deletes multiple entities in a single transaction.
     */
    public <E> DaoTask deleteInTxArray(Class<E> entityClass, int flags, E... entities) {
        return enqueueDaoOperation(DaoTask.Operation.DeleteInTxArray, entityClass, entities, flags);
    }

    /**
     * Asynchronously deletes multiple entities in a single transaction.
     */
    public <E> DaoTask deleteInTxIterable(Class<E> entityClass, Iterable<E> entities) {
        return deleteInTxIterable(entityClass, entities, 0);
    }

    /**
     * Asynchronously deletes multiple entities in a single transaction.
     */
    public <E> DaoTask deleteInTxIterable(Class<E> entityClass, Iterable<E> entities, int flags) {
        return enqueueDaoOperation(DaoTask.Operation.DeleteInTxIterable, entityClass, entities, flags);
    }

    /**
     * Asynchronously deletes multiple entities in a single transaction.
     */
    public <E> DaoTask deleteInTx(Class<E> entityClass, E... entities) {
        return deleteInTxArray(entityClass, 0, entities);
    }

    /**
     * The DAO is looked up from the session by entity class. The database slot is left null
     * because the DAO supplies it. Flags combine by OR: a call flag of 0x1 with instance flags of
     * 0x4 gives the task 0x5. The task is returned after it is handed to the queue.
     */
    public final <E> DaoTask enqueueDaoOperation(DaoTask.Operation op, Class<E> entityClass, Object parameter, int flags) {
        org.greenrobot.greendao.AbstractDao<?, ?> dao = daoSession.getDao(entityClass);
        DaoTask task = new DaoTask(op, dao, null, parameter, flags | this.flags);
        queue.enqueue(task);
        return task;
    }

    /**
     * Used for work not bound to one entity class. The task carries the session database and a
     * null DAO. Flags combine the same way as for DAO operations.
     */
    public final DaoTask enqueueDatabaseOperation(DaoTask.Operation op, Object param, int flags) {
        Database database = daoSession.getDatabase();
        DaoTask task = new DaoTask(op, null, database, param, flags | this.flags);
        queue.enqueue(task);
        return task;
    }

    /**
     * The entity's runtime class selects the DAO, so an instance of a subclass looks up the
     * subclass. A null parameter throws NullPointerException before anything is queued.
     */
    public final DaoTask enqueueEntityOperation(DaoTask.Operation op, Object param, int flags) {
        Class<?> entityClass = param.getClass();
        return enqueueDaoOperation(op, entityClass, param, flags);
    }

    /**
     * Returns the task queue's transaction listener.
     */
    public DaoTaskListener getTransactionListener() {
        return queue.getTransactionListener();
    }

    /**
     * Returns the task queue's error listener.
     */
    public DaoTaskListener getErrorListener() {
        return queue.getErrorListener();
    }

    /**
     * Queue size as reported by the task queue.
     */
    public int getQueueSize() {
        return queue.getQueueSize();
    }

    /**
     * Flags ORed into all newly queued operations.
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Active count as reported by the task queue.
     */
    public int getActiveCount() {
        return queue.getActiveCount();
    }

    /**
     * Asynchronously insert the given entity.
     */
    public DaoTask insert(Object entity) {
        return insert(entity, 0);
    }

    /**
     * Asynchronously insert the given entity.
     */
    public DaoTask insert(Object entity, int flags) {
        return enqueueEntityOperation(DaoTask.Operation.Insert, entity, flags);
    }

    /**
     * Asynchronously insert multiple entities in a single transaction.
     */
    public <E> DaoTask insertInTxArray(Class<E> entityClass, int flags, E... entities) {
        return enqueueDaoOperation(DaoTask.Operation.InsertInTxArray, entityClass, entities, flags);
    }

    /**
     * Asynchronously insert a collection of entities in a single transaction.
     */
    public <E> DaoTask insertInTxIterable(Class<E> entityClass, Iterable<E> entities) {
        return insertInTxIterable(entityClass, entities, 0);
    }
}
