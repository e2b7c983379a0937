/*
 * Accepts an RMS record only when its leading modified-UTF-8 string equals the name given at
 * construction; a record whose bytes cannot be read that way leaves name null and is rejected.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

class FilterByName implements RecordFilter
{
  private String filterName = null;

  FilterByName(String name)
  {
    filterName = name;
  }

  public boolean matches(byte[] data)
  {
    ByteArrayInputStream bais = new ByteArrayInputStream(data);
    DataInputStream dis = new DataInputStream(bais);
    String name = null;
    try
    {
      name = dis.readUTF();
    }
    catch (IOException e)
    {}
    if ( (name != null) && name.equals(filterName))
    {
      return true;
    }
    return false;
  }
}
