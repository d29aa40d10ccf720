/*
 * Declares one generic conversion from a response string into an object of the requested class.
 */
package net.melsatia;

public interface IGenericsSerializator {

    <T> T transform(String response, Class<T> classOfT);
}
