/*
 * Stores named long values in one RMS record store, one record per name, each holding the name as
 * a UTF string followed by the long. Every save and load opens the store, finds the record through
 * FilterByName, reads or writes it and closes the store, so store is non-null only during a call.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

class RecordStoreHelper
{
  RecordStore store = null;
  String storeName;
  int count = 0;

  RecordStoreHelper(String recordStoreName)
  {
    // The name needs at least 14 characters or substring throws; longer names are cut to 14, so
    // the store name is always 19 characters, inside the 32-character RMS limit.
    storeName = "hyju_" + recordStoreName.substring(0, 14);
  }

  void save(String recordName, long val)
  {
    try
    {
      store = RecordStore.openRecordStore(storeName, true);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    int rid = this.findRecordId(recordName);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream os = new DataOutputStream(baos);
    try
    {
      os.writeUTF(recordName);
      os.writeLong(val);
      byte data[] = baos.toByteArray();
      baos.close();
      baos = null;
      os.close();
      os = null;

      try
      {
        // getRecord works as an existence probe: for rid -1 it throws, and the catch adds a new
        // record instead of overwriting.
        store.getRecord(rid);
        store.setRecord(rid, data, 0, data.length);
      }
      catch (Exception e)
      {
        try
        {
          store.addRecord(data, 0, data.length);
        }
        catch (Exception e1)
        {
          this.close();
          throw e1;
        }
      }
      this.close();
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }

    return;
  }

  long load(String recordName)
  {
    try
    {
      store = RecordStore.openRecordStore(storeName, true);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    int rid = findRecordId(recordName);
    long val = 0;
    if (rid > -1)
    {
      try
      {
        byte[] data = store.getRecord(rid);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        // skip the record name
        dis.readUTF();
        val = dis.readLong();
        dis.close();
        dis = null;
        bais.close();
        bais = null;
      }
      catch (Throwable t)
      {
        throw sneakyThrow(t);
      }
    }
    else
    {
      // A stored value of -1 reads the same as a missing record.
      val = -1;
    }
    this.close();
    return val;
  }

  int findRecordId(String recordName)
  {
    RecordEnumeration enumeration = null;
    int rid = -1;
    FilterByName filter = new FilterByName(recordName);
    try
    {
      // With no comparator the enumeration order is unspecified, so if several records share a
      // name the one picked is not fixed.
      enumeration = store.enumerateRecords(filter, null, false);
      if (enumeration.hasNextElement())
      {
        rid = enumeration.nextRecordId();
      }
    }
    catch (Exception e)
    {}
    return rid;
  }

  void close()
  {
    try
    {
      store.closeRecordStore();
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
    store = null;
  }

  // rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The type parameter is erased, so the cast does nothing at run time and the original
    // throwable propagates unchecked; the RuntimeException return type only lets callers write
    // throw sneakyThrow(t).
    throw (T) thrown;
  }
}
