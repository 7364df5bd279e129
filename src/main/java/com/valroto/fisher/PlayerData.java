/*
 * Keeps the player's progress in a lazily created singleton that is saved as one record in the
 * device record store. load creates the object and reads record 1 into the arrays, or writes the
 * defaults on first run. Each purchase, net use or setStats call that changes state rewrites the
 * whole record through save. The store is opened and closed around each read or write instead of
 * being held open. Its name comes from AppResources, so that name must be set before the first
 * load.
 */
package com.valroto.fisher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.AppResources;

public final class PlayerData
{
  private static PlayerData instance = null;

  private int[] unlockedRods = { 1, 0, 0, 0, 0, 0 };

  private int[] records = new int[10];

  /**
   * [0] stages open, [1] coins, [2] gold.
   */
  private int[] stats = { 1, 0, 0 };

  private int[] netCounts = { 1, 1, 1 };

  private String recordStoreName = "fruitassss";
  private RecordStore recordStore = null;

  /**
   * The instance is assigned before the store is opened. If openStore throws for a bad name, later
   * calls return this object with its defaults and never try to open the store again.
   */
  public static PlayerData load()
  {
    if (instance == null) {
      instance = new PlayerData();
      PlayerData tank = instance;

      tank.openStore();
      try
      {
        // Reads the data back in exactly the order serialize writes it: 3 stats, 3 net counts, 10
        // records and 6 rod flags, which is 22 ints or 88 bytes in all. If a read fails part-way,
        // the values already read stay and the rest keep their defaults.
        if (tank.getStore().getNumRecords() != 0) {
          byte[] data = tank.getStore().getRecord(1);
          ByteArrayInputStream bais = new ByteArrayInputStream(data);
          DataInputStream dis = new DataInputStream(bais);
          for (int i = 0; i < tank.stats.length; i++)
            tank.stats[i] = dis.readInt();

          for (int i = 0; i < tank.netCounts.length; i++)
            tank.netCounts[i] = dis.readInt();

          for (int i = 0; i < tank.records.length; i++)
            tank.records[i] = dis.readInt();

          for (int i = 0; i < tank.unlockedRods.length; i++)
            tank.unlockedRods[i] = dis.readInt();
        } else {
          // On first run the store is empty. The first record added to it gets id 1, which is the
          // id that load and save use from then on.
          byte[] data = tank.serialize();

          tank.getStore().addRecord(data, 0, data.length);
        }
      } catch (Exception e) {
        // an unreadable store leaves the defaults in place
      } finally {
        tank.closeStore();
      }
    }
    return instance;
  }

  /**
   * Changing this order or any array length would make records saved earlier read into the wrong
   * fields.
   */
  private byte[] serialize()
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    try {
      for (int i = 0; i < this.stats.length; i++)
        dos.writeInt(this.stats[i]);
      for (int i = 0; i < this.netCounts.length; i++)
        dos.writeInt(this.netCounts[i]);
      for (int i = 0; i < this.records.length; i++)
        dos.writeInt(this.records[i]);
      for (int i = 0; i < this.unlockedRods.length; i++)
        dos.writeInt(this.unlockedRods[i]);
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    return baos.toByteArray();
  }

  private void save()
  {
    openStore();
    byte[] data = serialize();
    try {
      // Adds the record if the store is empty, and otherwise overwrites record 1 with the full
      // state.
      if (getStore().getNumRecords() == 0)
        getStore().addRecord(data, 0, data.length);
      else
        getStore().setRecord(1, data, 0, data.length);
    }
    catch (Exception e) {
      e.printStackTrace();
    } finally {
      closeStore();
    }
  }

  private PlayerData()
  {
    // Replaces the field's default store name with the one AppResources holds.
    this.recordStoreName = AppResources.getInstance().getRecordStoreName();
  }

  private void openStore() {
    if ((this.recordStoreName == null) || (this.recordStoreName.length() < 2)) {
      throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
    }

    try
    {
      // An already open store is reused. If opening fails, the exception is printed and
      // recordStore stays null, so getStore returns null and the caller's catch absorbs the
      // exception that follows.
      if (this.recordStore != null)
        return;
      this.recordStore = RecordStore.openRecordStore(this.recordStoreName, true);
    }
    catch (RecordStoreNotOpenException e) {
      e.printStackTrace();
    }
    catch (RecordStoreException e)
    {
      e.printStackTrace();
    }
  }

  private void closeStore()
  {
    if (this.recordStore != null)
    {
      try
      {
        this.recordStore.closeRecordStore();
      }
      catch (RecordStoreNotOpenException e) {
        e.printStackTrace();
      }
      catch (RecordStoreException e) {
        e.printStackTrace();
      }
      // Cleared even when closing fails, so the next openStore opens the store afresh.
      this.recordStore = null;
    }
  }

  private RecordStore getStore()
  {
    if (this.recordStore == null) {
      openStore();
    }

    return this.recordStore;
  }

  public final int getOpenStages()
  {
    return this.stats[0];
  }

  public final int getGold()
  {
    return this.stats[2];
  }

  /**
   * Returns the live array rather than a copy, so changes made through it are stored only when a
   * later save runs.
   */
  public final int[] getUnlockedRods()
  {
    return this.unlockedRods;
  }

  public final boolean buyRod(int type)
  {
    int gold = GameConfig.rodStats[type][2];
    // load returns this same object, because the private constructor is called only from load, so
    // the check and the deduction act on one set of stats. For example, rod 2 costs 200 gold: with
    // 250 gold the rod unlocks and 50 remains.
    PlayerData tank = load();
    if (gold <= tank.stats[2]) {
      this.unlockedRods[type] = 1;
      this.stats[2] -= GameConfig.rodStats[type][2];
      save();
      return true;
    }
    return false;
  }

  public final int getCoins()
  {
    return this.stats[1];
  }

  public final int[] getNetCounts()
  {
    return this.netCounts;
  }

  public final boolean buyBait(int type)
  {
    // Costs bulletPrices[type] gold and adds bulletCounts[type] coins, with type 0..3. Type 1 turns 50
    // gold into 50 coins.
    int needCoins = GameConfig.bulletPrices[type];
    PlayerData tank = load();
    if (needCoins <= tank.stats[2]) {
      this.stats[1] += GameConfig.bulletCounts[type];
      this.stats[2] -= GameConfig.bulletPrices[type];
      save();
      return true;
    }
    return false;
  }

  public final boolean buyNet(int type)
  {
    // For example, net type 1 costs 500 gold and adds one to netCounts[1]. The new count is
    // written at once by save.
    int price = GameConfig.netPrices[type];
    PlayerData tank = load();
    if (price <= tank.stats[2]) {
      this.netCounts[type] += 1;
      this.stats[2] -= GameConfig.netPrices[type];
      save();
      return true;
    }
    return false;
  }

  public final boolean hasNet(int type)
  {
    if (this.netCounts[type] > 0) {
      return true;
    }
    return false;
  }

  public final boolean useNet(int type)
  {
    // When the count is already zero, nothing changes and nothing is saved.
    if (this.netCounts[type] > 0) {
      this.netCounts[type] -= 1;
      save();
      return true;
    }
    return false;
  }

  public final void setStats(int openStages, int coins, int gold)
  {
    // The stages open only ever rise. Coins and gold are clamped at 0, so setStats(5, -3, 120)
    // with 8 open keeps 8, 0 coins and 120 gold.
    if (openStages > this.stats[0])
      this.stats[0] = openStages;
    this.stats[1] = coins;
    if (this.stats[1] < 0)
      this.stats[1] = 0;
    this.stats[2] = gold;
    if (this.stats[2] < 0)
      this.stats[2] = 0;
    save();
  }
}
