package BrivoLor;

/**
 * A programmable key sequence; getLength is the number of bytes in use, at most getCapacity.
 */
public abstract interface KeyProfile
{
    public abstract void addKey(byte key);

    public abstract void setData(byte[] data);

    public abstract String getDisplayText();

    public abstract String getName();

    public abstract int getLength();

    public abstract int getCapacity();

    public abstract PrankConfigMain getConfig();

    public abstract byte[] getData();
}
