/*
 * Stores named strings in one RMS record store, each record holding the name and the value as two
 * UTF strings. save and load each open the store, locate the record by name with FilterByName, and
 * close it before returning, and any failure reaches the caller unchecked through sneakyThrow.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class StringRecordStoreHelper
{
  RecordStore store = null;
  String storeName;

  StringRecordStoreHelper(String recordStoreName)
  {
    // The name is not shortened, so the prefix plus the name must stay within the 32-character RMS
    // limit or opening the store fails.
    this.storeName = "hyju_" + recordStoreName;
    System.out.println(this.storeName);
  }

  public final void save(String recordName, String val)
  {
    try
    {
      try
      {
     store = RecordStore.openRecordStore(this.storeName, true);
      }
      catch (Exception e)
      {
        // Replaces the original failure with one that carries only the store name.
        throw new Exception("rms name = " + this.storeName);
      }
     int rid = this.findRecordId(recordName);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream os = new DataOutputStream(baos);

        os.writeUTF(recordName);
        // writeUTF throws for a null value or one whose encoding exceeds 65535 bytes, and that
        // error reaches the caller.
        os.writeUTF(val);
        byte data[] = baos.toByteArray();
        baos.close();

       os.close();
        try
        {
          // Throws when rid is -1, sending the save to addRecord instead of overwriting.
          store.getRecord(rid);
          store.setRecord(rid, data, 0, data.length);
        }
        catch (Exception e)
        {
          try
          {
          store.addRecord(data,0,data.length);
          }
          catch (Exception e1)
         {
            e1.printStackTrace();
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

  }

  public final String load(String recordName){
    try
    {
      try
      {
      store = RecordStore.openRecordStore(storeName, true);
      }
      catch(Exception e ){ throw e; }
          int rid = this.findRecordId(recordName);
      // Stays null when no record has this name, so null means absent.
      String val = null;
      if (rid > -1)
      {

          byte[] data = store.getRecord(rid);
          ByteArrayInputStream bais = new ByteArrayInputStream(data);
          DataInputStream dis = new DataInputStream(bais);

          // skip the record name
          dis.readUTF();
          val = dis.readUTF();

        dis.close();
        bais.close();

      }
      this.close();
      return val;

    }
        catch (Throwable t)
        {
          throw sneakyThrow(t);
        }

  }

  public final int findRecordId(String recordName){
    RecordEnumeration enumeration = null;
    int rid = -1;
    FilterByName filter = new FilterByName(recordName);
    try
    {
      enumeration = store.enumerateRecords(filter, null, false);
      if (enumeration.hasNextElement() )
      {
        rid = enumeration.nextRecordId();
      }
    }
    catch (Exception e)
    {}
    return rid;
  }

  public final void close(){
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
    throw (T) thrown;
  }

}
