/*
 * Holds a key sequence in a fixed-size byte buffer that ends at its first zero byte. A byte
 * without the 0x80 bit is a press, and the same code with 0x80 set is its release. addKey appends
 * a press and release pair, or a single byte for the codes isSpecialCode accepts; removeLastKey
 * takes bytes back out and compacts the buffer, and buildDisplayText maps the bytes to labels
 * through config.keyLabels.
 */
package BrivoLor;

import java.awt.Color;

public final class DefaultKeyProfile
    implements KeyProfile
{
  protected byte[] data = null;
  protected int capacity = 32;
  protected int length = 0;
  protected String name = "";
  protected PrankConfigMain config = null;

  /**
   * Copies capacity bytes from the other profile, so its data must be at least that long; length
   * is recounted up to the first zero byte rather than taken from the source.
   */
  public DefaultKeyProfile(KeyProfile profile)
  {
    config = profile.getConfig();
    capacity = profile.getCapacity();
    data = new byte[capacity];
    name = profile.getName();
    length = 0;

    byte[] profileData = profile.getData();

    for (int i = 0; i < capacity; i++) {
      data[i] = profileData[i];
    }
    int end = 0;
    while ((end < data.length) && (data[end] != 0))
      end++;
    length = end;
  }

  public DefaultKeyProfile(PrankConfigMain config, int capacity, String name)
  {
    this.config = config;
    this.capacity = capacity;
    data = new byte[this.capacity];
    this.name = name;
  }

  public final PrankConfigMain getConfig()
  {
    return config;
  }

  public final String getName()
  {
    return name;
  }

  public final void reset() {
    clearData();
    length = 0;
  }

  public final void clearData()
  {
    for (int i = 0; i < data.length; i++)
      data[i] = 0;
  }

  public final void removeLastKey()
  {
    if (length == 0) {
      config.showStatus("No content can be removed");
      return;
    }
    if (length < 2) {
      length = 0;
      clearData();
      return;
    }

    // look for the last press byte directly followed by its release byte
    int lastBreakPos;
    for (lastBreakPos = length - 1;
         (lastBreakPos > 0)
           && ((data[lastBreakPos] & 0xFF)
              != (data[lastBreakPos - 1] | 0x80));
         lastBreakPos--);
    // The search stops at 0 when no press is directly followed by its release. Example: bytes 0x05
    // 0x85 0x2C stop it at 1, so bytes 0 and 1 are cleared, 0x2C moves to the front and length
    // becomes 1.
    if (lastBreakPos >= 1) {
      data[lastBreakPos] = 0;
      data[lastBreakPos - 1] = 0;
    } else {
      // otherwise drop the last byte together with the press it releases
      int last = 0;
      for (last = 0; 
           ((last < length - 1) &&
           ((data[length - 1] & 0xFF) != (data[last] | 0x80)));
           last++);
      data[last] = 0;
      data[length - 1] = 0;
    }

    // Squeezes out the zeros left by the removal while keeping order, then zeroes the tail so the
    // buffer still ends at its first zero.
    int newLength = 0;
    for (int i = 0; i < data.length; i++) {
      if (data[i] == 0)
        continue;
      data[newLength++] = data[i];
    }

    for (int i = newLength; i < data.length; i++)
      data[i] = 0;
    length = newLength;
  }

  public final void addKey(byte newKey) {
    if (((newKey & 0xFF & 0x80) == 1) && (!isSpecialCode(newKey))) {
      return;
    }
    int keyCount = 0;
    for (int i = 0; i < length; i++)
      if ((data[i] & 0x80) == 0)
        keyCount++;
      else {
        keyCount--;
      }

    // keyCount is the number of open presses (each byte without 0x80 adds one, each with it
    // subtracts one), and a new press is refused when stored bytes plus open presses plus one
    // exceed capacity. Example: capacity 32 and length 31 with nothing open gives 32, which passes
    // here but fails the pair check below, since 31 + 2 > 32.
    if ((length + keyCount + 1 > capacity) && ((newKey & 0x80) == 0)) {
      config.showStatus(Color.red, getName() + " 16 key defining is full");
      return; 
    }

    // a plain key is stored as its press byte followed by its release byte (high bit set)
    if (((newKey & 0xFF & 0x80) == 0) && (!isSpecialCode(newKey))) {
      if (length + 2 > capacity) {
        config.showStatus(Color.red,
          getName() + " 16 key defining is full");
        return;
      }
      data[length++] = newKey;
      data[length++] = (byte)(newKey & 0xFF | 0x80);
    } else if (isSpecialCode(newKey)) {
      data[length++] = newKey;
    }
  }

    /**
     * Copies this.data.length bytes, so the source must be at least capacity long; length becomes
     * the index of the first zero byte.
     */
    public final void setData(byte[] data)
    {
        System.arraycopy(data, 0, this.data, 0, this.data.length);
        int end = 0;
        while ((end < this.data.length) && (this.data[end] != 0))
            end++;
        this.length = end;
    }

    public final String getDisplayText()
    {
        return buildDisplayText();
    }

    public final byte[] getData() {
        return data;
    }

    public final int getLength() {
        return length;
    }

    public final int getCapacity() {
        return capacity;
    }

    /**
     * Stops at capacity or the first zero, and the low seven bits of each byte index
     * config.keyLabels. A release byte is shown with a ^ prefix only while config.dirty is set and
     * is skipped otherwise, so 0x05 0x85 shows label 5 once, or label 5 then ^label 5 when dirty.
     */
    public final String buildDisplayText() {
        StringBuffer buf = new StringBuffer();
        if (data[0] == 0) {
            buf.append("/* empty */");
            return buf.toString();
        }
        for (int i = 0; (i < capacity) && (data[i] != 0); i++) {
            String label = config.keyLabels[data[i] & 0x7F];
            if (((data[i] & 0xFFFFFF80) != 0) && (config.dirty))
                buf.append("   ^" + label);
            else if ((data[i] & 0xFFFFFF80) == 0) {
                buf.append("   " + label);
            }
        }
        return buf.toString();
    }

    /**
     * Only the low seven bits are compared, so a code and the same code with 0x80 set give the
     * same answer.
     */
    private static boolean isSpecialCode(byte okey)
    {
        int key = okey & 0xFF;
        key &= 127;
        switch (key)
        {
        case 44:
        case 58:
        case 60:
        case 62:
        case 64:
        case 65:
        case 66:
        case 67:
        case 68:
        case 69:
        case 70:
        case 57:
            return true;
        }
        return false;
    }
}
