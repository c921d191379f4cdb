/*
 * Singleton that keeps a cached list of collected video ids and mirrors it into a per-user table
 * through ColletionsSqlHelper. init must run first, because every database call goes through
 * _core. Public add, delete and refresh only write when AppRunningStateManager reports the
 * login-state flag. Reads load the cache from the table when it is null, and
 * clearAllCollectionsData resets it so the next read reloads.
 */
package com.a1248e.GoldEduVideoPlatform.sql.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.a1248e.GoldEduVideoPlatform.dataStruc.LoginedAccountCookiesData;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.sql.helpers.ColletionsSqlHelper;

import java.util.ArrayList;

public class CollectionsSqlManager {
	/**
	 * True only while getInstance runs the constructor, so any other construction throws.
	 */
	private static Boolean _constructorSwicher = false;
	private static CollectionsSqlManager _instance;
	private ColletionsSqlHelper _core;
	/**
	 * A null value means the cache is not loaded. It is one list, not keyed by user name, whatever
	 * name later calls pass.
	 */
	private ArrayList<Integer> _collectionDatas;

	public CollectionsSqlManager()
	{
		if (!CollectionsSqlManager._constructorSwicher)
		{
			throw new IllegalArgumentException("CollectionsSqlManager is  singleton!!!");
		}
	}

	/**
	 * Creates the instance on first call, opening the switch just around the constructor.
	 */
	public static CollectionsSqlManager getInstance()
	{
		if (_instance == null)
		{
			CollectionsSqlManager._constructorSwicher = true;
			_instance = new CollectionsSqlManager();
			CollectionsSqlManager._constructorSwicher = false;
		}
		return _instance;
	}

	/**
	 * _core stays null until this runs, so every method that uses _core needs it first.
	 */
	public void init(Context context)
	{
		this._core = new ColletionsSqlHelper(context);
	}

	private void createUserTable(String userName)
	{
		this._core.createTable(userName);
	}

	private void deleteUserTable(String userName)
	{
		this._core.deleteTable(userName);
	}

	/**
	 * Returns an empty list when the user's table is absent. Otherwise it collects videoId from
	 * every row in query order.
	 */
	private ArrayList<Integer> getAllCollections(String userName)
	{
		ArrayList<Integer> result = new ArrayList <Integer>();
		if (this._core.checkTableExist(userName))
		{
			SQLiteDatabase db = this._core.getReadableDatabase();
			Cursor cursor = db.query(this._core.translateUserToTableName(userName), null, null, null, null, null, null);
			while (cursor.moveToNext())
			{
				int videoId = cursor.getInt(cursor.getColumnIndex("videoId"));
				result.add(videoId);
			}
			cursor.close();
			db.close();
		}
		return result;
	}

	private void addOneCollectionInfo(String userName, int id)
	{
		// Creates the table if missing, so the insert always has a target. When the table already
		// exists this only prints a message.
		this._core.createTable(userName);
		SQLiteDatabase db = this._core.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("videoId", id);
		db.insert(this._core.translateUserToTableName(userName), null, values);
		db.close();
	}

	/**
	 * For [3, 7] this builds "insert into T(videoId) select 3 union all select 7". An empty list
	 * is skipped because the statement would end after "(videoId)".
	 */
	private void addMultipleCollectionInfo(String userName, ArrayList<Integer> infos)
	{
		if (infos.size() != 0)
		{
			this._core.createTable(userName);
			SQLiteDatabase db = this._core.getWritableDatabase();
			StringBuilder sql = new StringBuilder("insert into " + this._core.translateUserToTableName(userName) + "(videoId) ");
			for (int i = 0; i < infos.size(); i++)
			{
				sql.append("select ");
				sql.append(infos.get(i));
				if (i < infos.size() - 1)
				{
					sql.append(" union all ");
				}
			}
			db.execSQL(sql.toString());
			db.close();
		}
	}

	private void deleteOneCollectionInfo(String userName, int videoId)
	{
		if (this._core.checkTableExist(userName))
		{
			SQLiteDatabase db = this._core.getWritableDatabase();
			db.delete(this._core.translateUserToTableName(userName), "videoId=?", new String[] { String.valueOf(videoId) });
			db.close();
		}
	}

	/**
	 * For [3, 7] this builds "delete from T where videoId=3 or videoId=7". It is skipped when the
	 * list is empty or the table is absent.
	 */
	private void deleteMultipleCollectionInfo(String userName, ArrayList<Integer> videoIds)
	{
		if (videoIds.size() != 0 && this._core.checkTableExist(userName))
		{
			SQLiteDatabase db = this._core.getWritableDatabase();
			StringBuilder sql = new StringBuilder("delete from " + this._core.translateUserToTableName(userName) + " where ");
			for (int i = 0; i < videoIds.size(); i++)
			{
				sql.append("videoId=");
				sql.append(videoIds.get(i));
				if (i < videoIds.size() - 1)
				{
					sql.append(" or ");
				}
			}
			db.execSQL(sql.toString());
			db.close();
		}
	}


	/**
	 * The cache becomes a copy of data.collections, so later changes to that list do not reach it.
	 */
	public void freshAllCollectionsData(LoginedAccountCookiesData data)
	{

		if (AppRunningStateManager.getInstance().get_isMarkLoginState())
		{
			System.out.println("CollectionManager::即将刷新本地收藏夹数据");
			//刷新数据，一个是列表，一个是数据库

			this._collectionDatas = cloneDatas(data.collections);
			//2.db
			this.deleteUserTable(data.un);
			// Runs after the drop and recreates the table, so the table ends up holding exactly
			// the cached ids. For an empty list nothing is recreated, and reads then see an empty
			// table-less result.
			this.addMultipleCollectionInfo(data.un, this._collectionDatas);
		}
		else
		{
			System.out.println("CollectionManager::用户没有选择记录登录状态，跳过保存动作!!!");
		}
	}

	public void addCollectionsData(String userName, ArrayList<Integer> infos)
	{
		if (AppRunningStateManager.getInstance().get_isMarkLoginState())
		{
			System.out.println("CollectionManager::即将刷新本地收藏夹数据");

			if (infos != null && infos.size() != 0)
			{
				// A null cache means nothing is loaded yet. It is loaded from the table first, so
				// the input is compared to the rows already stored.
				if (this._collectionDatas == null)
				{
					this._collectionDatas = getAllCollections(userName);
					// The second call finds the cache non-null, even when the table was empty, so
					// it recurses only one level.
					this.addCollectionsData(userName, infos);
				}
				else
				{
					// Records input positions, not values. With cache [3, 7] and input [7, 9],
					// willNotAdds is [0], so only 9 is added. Repeats within the input are not
					// compared with each other.
					ArrayList<Integer> willNotAdds = new ArrayList <Integer>();
					for (int i = 0; i < infos.size(); i++)
					{
						int newId = infos.get(i);
						for (int j = 0; j < this._collectionDatas.size(); j++)
						{
							int orgId = this._collectionDatas.get(j);
							if (orgId == newId)
							{
								willNotAdds.add(i);
								break;
							}
						}
					}
					// When every input id is already cached, nothing is written.
					if (willNotAdds.size() != infos.size())
					{
						//1.列表
						ArrayList<Integer> willAdds = new ArrayList <Integer>();
						for (int k = 0; k < infos.size(); k++)
						{
							if (!willNotAdds.contains(k))
							{
								willAdds.add(infos.get(k));
							}
						}
						// Cache and table receive the same list, so they stay aligned.
						this._collectionDatas.addAll(willAdds);
						//2.db
						this.addMultipleCollectionInfo(userName, willAdds);

					}
					else
					{
						System.out.println("CollectionManager::本地收藏夹数据与网络数据相同，不刷新(addCollectionsData)！");
					}

				}
			}
		}
		else
		{
			System.out.println("CollectionManager::用户没有选择记录登录状态，跳过保存动作!!!");
		}
	}

	public void deleteCollectionsData(String userName, ArrayList<Integer> infos)
	{
		if (AppRunningStateManager.getInstance().get_isMarkLoginState())
		{
			System.out.println("CollectionManager::即将刷新本地收藏夹数据     删除id:"
					+ (infos != null && infos.size() != 0 ? String.valueOf(infos.get(0)) : ""));

			//根据id去删除功能
			if (this._collectionDatas == null)
			{
				// Loads the table first, so ids can be matched against stored rows.
				this._collectionDatas = getAllCollections(userName);
			}
			if (infos != null && infos.size() != 0 && this._collectionDatas != null)
			{
				// Keeps cached values that appear in the input. A cached id stored twice is
				// collected twice.
				ArrayList<Integer> willDelIds = new ArrayList <Integer>();
				for (Integer collectionId : this._collectionDatas)
				{
					for (Integer delId : infos)
					{
						if (collectionId.equals(delId))
						{
							willDelIds.add(collectionId);
							break;
						}
					}
				}

				if (willDelIds.size() != 0)
				{
					for (Integer id : willDelIds)
					{
						// remove(i) takes an int, so it removes by position. The break after one
						// removal keeps the loop's index valid.
						for (int i = 0; i < this._collectionDatas.size(); i++)
						{
							if (this._collectionDatas.get(i).equals(id))
							{
								this._collectionDatas.remove(i);
								break;
							}
						}
					}
					// The SQL delete matches by value, so every row with each id is removed.
					this.deleteMultipleCollectionInfo(userName, willDelIds);
				}
				else
				{
					System.out.println("CollectionManager::没有需要删除的收藏项!!!");
				}
			}
		}
		else
		{
			System.out.println("CollectionManager::用户没有选择记录登录状态，跳过保存动作!!!");
		}
	}

	/**
	 * Loads the cache on the first call and returns a copy, so callers cannot change the cache
	 * through the result.
	 */
	public ArrayList<Integer> getCollectioins(String userName)
	{
		if (this._collectionDatas == null)
		{
			this._collectionDatas = getAllCollections(userName);
		}
		return this.cloneDatas(this._collectionDatas);
	}

	/**
	 * A shallow copy, which is enough because Integer values cannot change.
	 */
	private ArrayList<Integer> cloneDatas(ArrayList<Integer> orgDatas)
	{
		ArrayList<Integer> clone = new ArrayList <Integer>();
		for (Integer collectionInfo:orgDatas)
		{
			clone.add(collectionInfo);
		}
		return clone;
	}

	public void clearAllCollectionsData()
	{
		// Only drops the cache. Stored rows stay and are read again on the next access.
		this._collectionDatas = null;
	}

}
