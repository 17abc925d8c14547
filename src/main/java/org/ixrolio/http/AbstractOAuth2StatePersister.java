package org.ixrolio.http;

/**
 * Reads and writes an OAuth2State; subclasses choose where it is kept.
 */
public abstract class AbstractOAuth2StatePersister
{
    public OAuth2State read()
    {
        return doRead();
    }

    public void write(OAuth2State state)
    {
        doWrite(state);
    }

    protected abstract OAuth2State doRead();

    protected abstract void doWrite(OAuth2State state);
}
