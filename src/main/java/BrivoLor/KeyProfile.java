/*
 * Contract for a named key sequence held as bytes with a fixed capacity, implemented by
 * DefaultKeyProfile.
 */
package BrivoLor;

public interface KeyProfile
{
    public void addKey(byte key);

    public void setData(byte[] data);

    public String getDisplayText();

    public String getName();

    public int getLength();

    public int getCapacity();

    public PrankConfigMain getConfig();

    public byte[] getData();
}
