package com.brasano.bib.spotyre.app.persistence.database;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.brasano.bib.spotyre.app.persistence.database.helper.DatabaseOpenHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Provide access to database but do not expose, for each class, the associated
 * DAO object but provide convenience method to deal with persistent objects.
 * <p/>
 * No checking performed, it is the user's responsibility to make sure that the
 * given persistent object is saved into database.
 */
public class LocalRepository {

	private static final String LOG_TAG = LocalRepository.class.getSimpleName();

	private LocalRepository() {
		// Hidden constructor because we provide only static methods.
	}

	/**
	 * Clear database.
	 */
	public static void clearDatabase() {
		// Runs on a background task and returns at once, so the database may not be cleared yet
		// when this method returns.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				DatabaseProvider.getInstance().getDatabaseOpenHelper().clearDatabase();
				return null;
			}
		}.execute();
	}

	/**
	 * Count the number of objects present in database for entities associated
	 * with the specified class.
	 * 
	 * @param <DataT>
	 *            Entity class type for which returned element will have their
	 *            associated DAO.
	 * @param <PkT>
	 *            Class type of primary key.
	 * @param pClass
	 *            Entity class for which the count will be performed.
	 * 
	 * @return Returns the number of elements matching the query.
	 */
	public static <DataT extends Persistable, PkT> long count(Class<DataT> pClass) {
		// Returns 0 both for a null class and when the count fails, the same value as an empty
		// table.
		long res = 0;

		if (pClass != null) {
			final Dao<DataT, PkT> dao = DatabaseProvider.getInstance().getDatabaseOpenHelper().getEntityDao(pClass);

			try {
				res = dao.countOf();
			} catch (Exception e) {
				// TODO log
				String.format("Fail to count %s", pClass.getSimpleName());
			}
		}

		return res;
	}

	/**
	 * Remove entities of the table associated to the given class whose field
	 * matches the given value. Every entity is removed when no field or no
	 * value is given.
	 * 
	 * @param <DataT>
	 *            Entity class type for which the table must be cleared.
	 * @param <PkT>
	 *            Class type of primary key.
	 * @param pClass
	 *            Entity class type for which the deletion must be done.
	 * @param pField
	 *            Field is used for "in" clause if list of value is passed as
	 *            <code>pValue</code>
	 * @param pValue
	 *            Value is used for "eq" clause or "in" clause if list is
	 *            passed.
	 * 
	 * @return Returns the number of rows that were deleted.
	 */
	public static <DataT extends Persistable, PkT> int delete(Class<DataT> pClass, String pField, Object pValue) {
		int expectedNb = 0;
		int deletedNb = 0;
		final Dao<DataT, PkT> dao = DatabaseProvider.getInstance().getDatabaseOpenHelper().getEntityDao(pClass);

		try {

			final DeleteBuilder<DataT, PkT> builder = dao.deleteBuilder();

			// A where clause is built only when StringUtils.isNotEmpty(pField) holds and pValue is non-null;
			// otherwise the delete has no condition and removes every row.
			if (StringUtils.isNotEmpty(pField) && (pValue != null)) {
				final Where<DataT, PkT> where = builder.where();

				// A Collection becomes an "in" clause, and any other value an "eq" clause.
				if (pValue instanceof Collection<?>) {
					// Value is a list of value to test, copied into a list
					// for the "in" clause.
					where.in(pField, new ArrayList<Object>((Collection<?>) pValue));
					// expectedNb only feeds the message below; -1 stands for all rows.
					expectedNb = ((Collection<?>) pValue).size();
				} else {
					// Non list value to test
					where.eq(pField, pValue);
					expectedNb = 1;
				}
			} else {
				// Remove every element
				expectedNb = -1;
			}

			// On any exception deletedNb stays 0, the same as when no row matched.
			deletedNb = dao.delete(builder.prepare());

			// TODO logger
			String.format("delete : %d %s to delete (-1 = all) - %d deleted",
					expectedNb,
					pClass.getSimpleName(),
					deletedNb);

		} catch (Exception e) {
			// TODO logger
			String.format("An error occur while delete %s", pClass.getSimpleName());
		}

		return deletedNb;
	}

	/**
	 * Remove all entities from table.
	 */
	public static <DataT extends Persistable, PkT> int deleteAll(Class<DataT> pClass) {

		// Null field and value select the unconditional branch of delete, so the whole table is
		// emptied.
		return delete(pClass, null, null);
	}

	/**
	 * Remove efficiently the entities whose value in specified field is lower
	 * than the base given in parameter.
	 * 
	 * @param pClass
	 *            Data class to delete.
	 * @param pField
	 *            Field used for the condition.
	 * @param pBase
	 *            Base to weight entry for deletion.
	 * 
	 * @return Return number of rows deleted.
	 */
	public static <DataT extends Persistable, PkT> int deleteLeast(Class<DataT> pClass, String pField, Object pBase) {
		int deletedNb = 0;

		// Does nothing and returns 0 unless StringUtils.isNotEmpty(pField) holds and pBase is non-null.
		if (StringUtils.isNotEmpty(pField) && (pBase != null)) {

			final Dao<DataT, PkT> dao = DatabaseProvider.getInstance().getDatabaseOpenHelper().getEntityDao(pClass);

			try {
				// Create batch update
				final DeleteBuilder<DataT, PkT> builder = dao.deleteBuilder();

				final Object minVal = pBase;
				// The comparison is strict, so rows whose value equals pBase are kept. For
				// example, base 10 removes 9 but not 10.
				final Where<DataT, PkT> where = builder.where();
				where.lt(pField, minVal);

				// Proceed with deletion
				deletedNb = builder.delete();

			} catch (Exception e) {
				// TODO logger
				String.format("An error occur while delete %s", pClass.getSimpleName());
			}
		}

		return deletedNb;
	}

	/**
	 * 
	 * Format a string in order to perform a like query.
	 * 
	 * ie. "toto" will be transformed in "%toto%"
	 */
	private static String formatLikeStatement(String pLike) {
		// % to define the search value position
		return String.format("%%%s%%", pLike);
	}

	/**
	 * Return the instances of the given class whose field matches the given
	 * value.
	 * 
	 * 
	 * @param pClass
	 *            An object representing the entity type.
	 * @param pField
	 *            Name of the element on which the request will be mad.
	 * @param pValue
	 *            Value of criteria that is wanted in entities.
	 * 
	 * @return {@link ArrayList} of <code>Persistable</code> entities of
	 *         requested dao type or <code>null</code> on error.
	 */
	@Nullable
	public static <DataT extends Persistable> List<DataT> get(Class<DataT> pClass, String pField, Object pValue) {

		// Wraps the single criterion into one-element arrays for the multi-field overload.
		return get(pClass, new String[] { pField }, new Object[] { pValue });
	}

	/**
	 * Return the instances of values with the associated if and only if all
	 * field match with the specify values.
	 * 
	 * 
	 * @param pClass
	 *            An object representing the entity type.
	 * @param pField
	 *            Names of the field on which the request will be mad.
	 * @param pValue
	 *            Values of criteria that is wanted in entities.
	 * @return {@link ArrayList} of <code>Persistable</code> entities of
	 *         requested dao type or <code>null</code> on error or invalid
	 *         arguments.
	 */
	@Nullable
	public static <DataT extends Persistable, PkT> List<DataT> get(Class<DataT> pClass,
			String[] pField,
			Object[] pValue) {

		List<DataT> res = null;
		Where<DataT, PkT> where;
		QueryBuilder<DataT, PkT> queBuilder;

		// Returns null, not an empty list, when any argument is null, when the arrays differ in
		// length, or when the query fails. An empty list means no match.
		if (pClass != null && pField != null && pValue != null && pField.length == pValue.length) {
			final Dao<DataT, PkT> dao = DatabaseProvider.getInstance().getDatabaseOpenHelper().getEntityDao(pClass);
			try {
				queBuilder = dao.queryBuilder();

				where = queBuilder.where();

				// Every pair is joined with AND, so a row must match all fields; pField[i] pairs
				// with pValue[i].
				for (int i = 0; i < pField.length; i++) {
					if (i != 0) {
						where = where.and();
					}
					where.eq(pField[i], pValue[i]);
				}

				res = where.query();

			} catch (Exception e) {
				// TODO logger
				String.format("An error occur while getting %s with where clause", pClass.getSimpleName());
			}
		}

		return res;
	}

	/**
	 * Returns all elements of entity DAO class.
	 * 
	 * @param <DataT>
	 *            Entity class type for which returned element will have their
	 *            associated DAO.
	 * @param <PkT>
	 *            Class type of primary key.
	 * @param pClass
	 *            Entity class for which DAO corresponds to.
	 * 
	 * @return Returns every element of entity table.
	 */
	@Nullable
	public static <DataT extends Persistable, PkT> List<DataT> getAll(Class<DataT> pClass) {
		List<DataT> res = null;

		if (pClass != null) {
			final Dao<DataT, PkT> dao = DatabaseProvider.getInstance().getDatabaseOpenHelper().getEntityDao(pClass);
			try {
				// Null on failure, and an empty list for an empty table.
				res = dao.queryForAll();
			} catch (Exception e) {
				// TODO logger
				String.format("An error occur while getting all %s", pClass.getSimpleName());
			}
		}

		return res;
	}

	/**
	 * Returns the first element of entity table, or <code>null</code> if none.
	 */
	@Nullable
	public static <DataT extends Persistable, PkT> DataT getFirst(Class<DataT> pClass) {
		DataT res = null;
		if (pClass != null) {
			final Dao<DataT, PkT> dao = DatabaseProvider.getInstance().getDatabaseOpenHelper().getEntityDao(pClass);
			try {
				// Limit 1 fetches a single row. With no order given, which row comes first is left
				// to the database.
				PreparedQuery<DataT> prepare = dao.queryBuilder().limit(1L).prepare();
				final List<DataT> dataList = dao.query(prepare);
				if(CollectionUtils.isNotEmpty(dataList)) {
					res = dataList.get(0);
				}

			} catch (Exception e) {
				// TODO logger
				String.format("An error occur while getting all %s", pClass.getSimpleName());
			}
		}

		return res;
	}

	/**
	 * Returns all entities of class given as parameter present in database for
	 * which the <code>pField</code> field's value is contained inside the list
	 * <code>pValueList</code> given as parameter. ie. Employees List with
	 * pField = id, pValueList = 1, 3, 5, 8
	 * 
	 * @param <DataT>
	 *            Entity class type for which returned element will have
	 *            their associated DAO.
	 * @param pClass
	 *            Entity class for which DAO corresponds to.
	 * @param pField
	 *            Name of the field to test.
	 * @param pValueList
	 *            Value list to check
	 * @return Returns elements of entity table that matches the condition.
	 */
	@Nullable
	public static <DataT extends Persistable, PkT> List<DataT> getIn(Class<DataT> pClass,
			String pField,
			List<?> pValueList) {
		List<DataT> res = null;

		// Returns null early for a null class or when the field or value list checks fail; no
		// query is run.
		if ((pClass == null) || !StringUtils.isNotEmpty(pField) || !CollectionUtils.isNotEmpty(pValueList)) {
			return res;
		}

		final Dao<DataT, PkT> dao = DatabaseProvider.getInstance().getDatabaseOpenHelper().getEntityDao(pClass);
		try {

			// Query builder and in satement to get the required elements
			final QueryBuilder<DataT, PkT> builder = dao.queryBuilder();
			final Where<DataT, PkT> where = builder.where();
			where.in(pField, pValueList);

			// Perform query
			res = builder.query();
		} catch (Exception e) {
			// TODO logger
			String.format("An error occur while getting %s with in clause", pClass.getSimpleName());
		}

		return res;
	}

	/**
	 * Returns all entities of class given in parameter for which at least one
	 * <code>pField</code> field's value is like "%<code>pLikeElement</code>%".
	 * 
	 * @param <DataT>
	 *            Entity class type for which returned element will have their
	 *            associated DAO.
	 * @param <PkT>
	 *            Class type for the primary key type associated to entity DAO.
	 * @param pClass
	 *            Entity class for which DAO corresponds to.
	 * @param pField
	 *            Fields which are to be tested.
	 * @param pLikeElement
	 *            Elements to check for func like.
	 * @param pColumnName
	 *            Column to order by, if empty don't perform sort.
	 * @param pAscendant
	 *            True for ascendant sort, false for descendant sort. Ignored if
	 *            <code>pColumnName</code> is empty.
	 * 
	 * @return Returns elements of entity table that matches the condition.
	 */
	@Nullable
	public static <DataT extends Persistable, PkT> List<DataT> getLike(Class<DataT> pClass, String[] pField,
			Object[] pLikeElement, String pColumnName, boolean pAscendant) {
		List<DataT> res = null;

		final Dao<DataT, PkT> dao = DatabaseProvider.getInstance().getDatabaseOpenHelper().getEntityDao(pClass);

		try {

			// Query builder and a statement to get the required elements
			final QueryBuilder<DataT, PkT> builder = dao.queryBuilder();
			Where<DataT, PkT> where = builder.where();

			// Fields are joined with OR, unlike getLikeForeign, which uses AND. pLikeElement must
			// have at least as many entries as pField. Each value is wrapped in % and bound as a
			// SelectArg, so "ab" matches "xaby". Any % or _ in the value keeps its wildcard
			// meaning.
			for (int i = 0; i < pField.length; i++) {
				if (i != 0) {
					where = where.or();
				}
				final SelectArg selVal = new SelectArg(formatLikeStatement(pLikeElement[i].toString()));
				where.like(pField[i], selVal);
			}

			// If order must be sorted.
			if (StringUtils.isNotEmpty(pColumnName)) {
				// The order is set on the builder that where.query() runs, so it applies to the
				// result.
				builder.orderBy(pColumnName, pAscendant);
			}

			// Perform query
			res = where.query();

		} catch (Exception e) {
			// TODO logger
			String.format("An error occur while getting %s with like clause", pClass.getSimpleName());
		}

		return res;
	}

	/**
	 * Returns all entities of class given in parameter matching every like
	 * condition. For a foreign field, the entities of the foreign class whose
	 * foreign field is like the foreign value are looked up first and used in
	 * an "in" clause.
	 */
	public static <TypeDataSave extends Persistable> List<TypeDataSave> getLikeForeign(Class<TypeDataSave> pClass,
			String[] pField,
			Object[] pLikeElement,
			boolean[] pIsForeign,
			Class[] pForeignClass,
			String[] pForeignField,
			Object[] pForeignValue,
			String pColumnName,
			boolean pAscendant) {

		List<TypeDataSave> res = null;
		final DatabaseOpenHelper databaseOpenHelper = DatabaseProvider.getInstance().getDatabaseOpenHelper();

		final Dao dao = databaseOpenHelper.getEntityDao(pClass);
		Where<TypeDataSave, Object> mWhere;

		try {

			final QueryBuilder<TypeDataSave, Object> builder = dao.queryBuilder();
			mWhere = builder.where();

			// All clauses are joined with AND. Index i selects the entry in every array, so each
			// array must have at least pField.length entries. pLikeElement[i] is unused for
			// foreign fields, and the foreign arrays are unused for plain ones.
			for (int i = 0; i < pField.length; i++) {

				if (pIsForeign[i]) {

					// For a foreign field, the matching foreign entities are fetched first and
					// then used as the values of an "in" clause on pField[i]. For example, field
					// "group", foreign field "name" and value "ea" keep rows whose group has "ea"
					// in its name.
					final Dao dataQuery = databaseOpenHelper.getEntityDao(pForeignClass[i]);

					final QueryBuilder<TypeDataSave, Object> queBuilder = dataQuery.queryBuilder();
					final Where<TypeDataSave, Object> where = queBuilder.where();
					where.like(pForeignField[i], new SelectArg(formatLikeStatement(pForeignValue[i].toString())));

					final List<TypeDataSave> listObject = queBuilder.query();

					// AND is only inserted from the second clause on, so the first clause has no
					// leading operator.
					if (i > 0) {
						mWhere = mWhere.and();
					}

					mWhere.in(pField[i], listObject);
				} else {
					String queryLike = formatLikeStatement(pLikeElement[i].toString());
					if (i > 0) {
						mWhere = mWhere.and();
					}
					mWhere.like(pField[i], new SelectArg(queryLike));
				}
			}

			// If order is sorted.
			if (StringUtils.isNotEmpty(pColumnName)) {
				builder.orderBy(pColumnName, pAscendant);
			}

			String request = builder.prepareStatementString();
			PreparedQuery<TypeDataSave> prepare = builder.prepare();
			// Any exception, including a too-short array, yields null.
			res = dao.query(prepare);

		} catch (Exception e) {
			String.format("An error occur while getting %s with foreign where", pClass.getSimpleName());
		}

		return res;
	}

	/**
	 * Return an element from database for the corresponding column value.
	 * 
	 * @param <DataT>
	 *            Entity class type for which returned element will have their
	 *            associated DAO.
	 * @param pClass
	 *            Persistent class corresponding to entity for which DAO must be
	 *            verified.
	 * @param pField
	 *            Field used for the condition.
	 * @param pValue
	 *            Value of field to satisfy.
	 * 
	 * @return Return the first element if match is successful,
	 *         <code>null</code> if no element found in database.
	 */
	@Nullable
	public static <DataT extends Persistable> DataT getSingle(Class<DataT> pClass, String pField, Object pValue) {
		DataT res = null;

		// Returns the first of several matches, and null when none match or the query fails.
		final List<DataT> result = get(pClass, new String[] { pField }, new Object[] { pValue });
		if (CollectionUtils.isNotEmpty(result)) {
			if (result.size() > 1) {
				String.format("More than one element returned for %s : %s -> %s",
						pClass.getName(),
						pField,
						pValue.toString());
			}
			res = result.get(0);
		}

		return res;
	}

	/**
	 * Allow reloading of entity from database. Useful to verify states of
	 * entity when an exception occurs.
	 * 
	 * @param <DataT>
	 *            Entity class type for which returned element will have their
	 *            associated DAO.
	 * @param <PkT>
	 *            Class type of primary key.
	 * @param pEntity
	 *            Entity to reload.
	 */
	public static <DataT extends Persistable, PkT> void refresh(DataT pEntity) {

		if (pEntity != null) {
			// Goes through refreshAll with a one-element list.
			refreshAll(Arrays.asList(pEntity));
		}
	}

	/**
	 * Allow reloading of entity from database. Useful to verify states of
	 * entity when an exception occurs.
	 * 
	 * @param <DataT>
	 *            Entity class type for which returned element will have their
	 *            associated DAO.
	 * @param <PkT>
	 *            Class type of primary key.
	 * @param pEntities
	 *            Entity to update from database.
	 */
	public static <DataT extends Persistable, PkT> void refreshAll(Collection<DataT> pEntities) {

		if (CollectionUtils.isNotEmpty(pEntities)) {
			// The DAO is chosen from the first element's class, so every element must be of that
			// same class.
			final Class<? extends Persistable> clazz = pEntities.iterator().next().getClass();

			@SuppressWarnings("unchecked")
			final Dao<DataT, PkT> dao = DatabaseProvider.getInstance().getDatabaseOpenHelper().getEntityDao((Class<DataT>) clazz);

			// All refreshes run as one batch. A failing element is caught inside, so the others
			// are still refreshed, and cpt counts the successes.
			try {

				// Perform batch tasks
				dao.callBatchTasks(new Callable<Object>() {
					@Override
					public Object call() throws Exception {
						int cpt = 0;
						for (final DataT data : pEntities) {
							// Try to refresh each element
							try {
								// Reloads the row by its id into the given object.
								dao.refresh(data);
								cpt++;
							} catch (SQLException exp) {
								// TODO logger
								String.format("An error occur while refreshing single %s", clazz.getSimpleName());
							}
						}
						// TODO logger
						String.format("%d %s object refresh", cpt, clazz.getSimpleName());
						return null;
					}
				});

			} catch (Exception e) {
				// TODO logger
				String.format("An error occur while refresh %s with batchTask", clazz.getSimpleName());
			}
		}
	}

	/**
	 * Replace elements of the same type with the given one in storage.
	 * 
	 * @param <DataT>
	 *            Entity class type for which deletion must be done.
	 * @param <PkT>
	 *            Class type for the primary key type associated to entity DAO.
	 * @param pEntity
	 *            Element to be saved in storage.
	 */
	public static <DataT extends Persistable, PkT> void replace(DataT pEntity) {

		@SuppressWarnings("unchecked")
		final Class<DataT> clazz = (Class<DataT>) pEntity.getClass();

		// Delete and save are separate calls, so afterwards the table holds only pEntity, or
		// nothing if the save failed. pEntity must be non-null, since getClass() is called on it.
		deleteAll(clazz);
		save(pEntity);
	}

	/**
	 * Save an element in storage.
	 * 
	 * @param <DataT>
	 *            Entity class type for which returned element will have their
	 *            associated DAO.
	 * @param <PkT>
	 *            Class type of primary key.
	 * @param pEntity
	 *            Element to be saved in storage.
	 */
	public static <DataT extends Persistable, PkT> void save(DataT pEntity) {

		if (pEntity != null) {
			// Goes through saveAll with a one-element list.
			saveAll(Arrays.asList(pEntity));
		}
	}

	/**
	 * Save in storage every elements of the collection.
	 * 
	 * @param <DataT>
	 *            Entity class type for which deletion must be done.
	 * @param <PkT>
	 *            Class type for the primary key type associated to entity DAO.
	 * @param pEntities
	 *            Elements to be saved in storage.
	 */
	public static <DataT extends Persistable, PkT> void saveAll(Collection<DataT> pEntities) {
		if (CollectionUtils.isNotEmpty(pEntities)) {

			// Get the class of first element in the list
			final Class<? extends Persistable> clazz = pEntities.iterator().next().getClass();

			@SuppressWarnings("unchecked")
			final Dao<DataT, PkT> dao = DatabaseProvider.getInstance().getDatabaseOpenHelper().getEntityDao((Class<DataT>) clazz);

			// Saves run in one transaction. A failure on one element is caught there, and the rest
			// are still saved. The transaction takes no DAO lock, unlike callBatchTasks: saving a
			// product saves its brand inside it, and two such locks taken in opposite orders by
			// parallel saves (products and brands) deadlocked.
			try {

				// Perform batch tasks
				TransactionManager.callInTransaction(dao.getConnectionSource(), new Callable<Object>() {
					@Override
					public Object call() throws Exception {
						int cpt = 0;
						for (final DataT data : pEntities) {
							// Try to save each element
							try {
								// Inserts when the entity has no id or no row with that id exists,
								// and otherwise updates that row. A VehicleGroups with null mId is
								// always inserted.
								dao.createOrUpdate(data);
								cpt++;
							} catch (SQLException exp) {
								// TODO logger
								String.format("An error occur while saving single %s", clazz.getSimpleName());
							}
						}
						// TODO logger
						String.format("%d %s object saved", cpt, clazz.getSimpleName());
						return null;
					}
				});

			} catch (Exception e) {
				// TODO logger
				String.format("An error occur while save %s with batchTask", clazz.getSimpleName());
			}
		}
	}

	/**
	 * Save in storage every elements of the array.
	 * 
	 * @param <DataT>
	 *            Entity class type for which deletion must be done.
	 * @param <PkT>
	 *            Class type for the primary key type associated to entity DAO.
	 * @param pEntities
	 *            Elements to be saved in storage.
	 */
	public static <DataT extends Persistable, PkT> void saveAll(@SuppressWarnings("unchecked") DataT... pEntities) {

		if (org.apache.commons.lang3.ArrayUtils.isNotEmpty(pEntities)) {
			// Delegates to the collection overload, so the same single-class rule applies.
			saveAll(Arrays.asList((DataT[]) org.apache.commons.lang3.ArrayUtils.clone(pEntities)));
		}
	}

	/**
	 * Allow to update a field from requested dao type.
	 * 
	 * @param pClass
	 *            Object type linked to the query we want to do.
	 * @param pSelectField
	 *            Name of the element on which the select request will be made.
	 * @param pSelectValue
	 *            Value of criteria that is wanted in entities.
	 * @param pUpdateField
	 *            Name of the element on which the update request will be made.
	 * @param pUpdateValue
	 *            Value of update.
	 */
	public static <DataT extends Persistable, PkT> int update(Class<DataT> pClass, String pSelectField,
			Object pSelectValue, String pUpdateField, Object pUpdateValue) {
		int rows = 0;

		final Dao<DataT, PkT> dao = DatabaseProvider.getInstance().getDatabaseOpenHelper().getEntityDao(pClass);

		try {
			// Create batch update
			final UpdateBuilder<DataT, PkT> builder = dao.updateBuilder();
			// Sets pUpdateField to pUpdateValue on every row whose pSelectField equals
			// pSelectValue. Returns the row count, or 0 on failure.
			final Where<DataT, PkT> where = builder.updateColumnValue(pUpdateField, pUpdateValue).where();
			where.eq(pSelectField, pSelectValue);

			// Proceed with updating
			rows = builder.update();

			// TODO logger
			String.format("%s object updated", pClass.getSimpleName());

		} catch (Exception e) {
			// TODO logger
			String.format("An error occur while update %s field", pClass.getSimpleName());
		}

		return rows;
	}
}
