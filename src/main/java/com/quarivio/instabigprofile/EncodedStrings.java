/*
 * Holds five string constants, each built once while the class is initialized. For each one, an
 * anonymous object's toString fills a byte array from int constants and turns it into a String.
 * The anonymous objects are thrown away after that single call. Only the resulting strings stay
 * reachable, through the public static fields.
 */
package com.quarivio.instabigprofile;

/**
 * Final class with only static fields; all of its work happens during class initialization.
 */
public final class EncodedStrings {

	/**
	 * Builds a 26-byte string. Each step keeps bits n through n+7 of a constant. The >>> shift
	 * moves them to the bottom and fills with zeros, then the (byte) cast drops everything above
	 * the low 8 bits.
	 */
	public static final String encodedA = new Object()
{
// Scratch value for this one toString. Every step overwrites it before reading it, so no step
// depends on an earlier one.
int value;

@Override public String toString()
{
final byte[] buffer = new byte[26];
value = 27298033; buffer[0] = (byte)(value >>> 18);
value = -462107419; buffer[1] = (byte)(value >>> 16);
value = 864645587; buffer[2] = (byte)(value >>> 2);
value = 1325227011; buffer[3] = (byte)(value >>> 6);
value = 1845924301; buffer[4] = (byte)(value >>> 2);
value = -1078400130; buffer[5] = (byte)(value >>> 10);
value = -1342675468; buffer[6] = (byte)(value >>> 5);
value = 800603788; buffer[7] = (byte)(value >>> 24);
value = 1601666603; buffer[8] = (byte)(value >>> 16);
value = 2002707342; buffer[9] = (byte)(value >>> 24);
value = 379645441; buffer[10] = (byte)(value >>> 9);
value = -1475769995; buffer[11] = (byte)(value >>> 3);
value = 1294779231; buffer[12] = (byte)(value >>> 21);
value = 1292529286; buffer[13] = (byte)(value >>> 8);
value = 243182357; buffer[14] = (byte)(value >>> 21);
value = 981058856; buffer[15] = (byte)(value >>> 23);
value = -1206675950; buffer[16] = (byte)(value >>> 4);
value = 292015835; buffer[17] = (byte)(value >>> 16);
value = 958777496; buffer[18] = (byte)(value >>> 23);
value = 818071428; buffer[19] = (byte)(value >>> 17);
value = -172677120; buffer[20] = (byte)(value >>> 18);
value = -1183410041; buffer[21] = (byte)(value >>> 19);
value = -578086662; buffer[22] = (byte)(value >>> 11);
value = -322670707; buffer[23] = (byte)(value >>> 8);
value = -1775391639; buffer[24] = (byte)(value >>> 13);
value = -646131322; buffer[25] = (byte)(value >>> 19);
// new String(byte[]) decodes with the platform default charset, so bytes above 0x7F can come out
// differently where the default charset differs.
return new String(buffer);
}

}.toString();

	/**
	 * Same scheme as encodedA, producing 7 bytes.
	 */
	public static final String encodedB = new Object()
{
int value;

@Override public String toString()
{
final byte[] buffer = new byte[7];
value = -1408043443; buffer[0] = (byte)(value >>> 12);
value = 711588081; buffer[1] = (byte)(value >>> 11);
value = 802903472; buffer[2] = (byte)(value >>> 23);
value = -720745478; buffer[3] = (byte)(value >>> 5);
value = -1247268666; buffer[4] = (byte)(value >>> 7);
value = -273987676; buffer[5] = (byte)(value >>> 5);
value = 818352975; buffer[6] = (byte)(value >>> 18);
return new String(buffer);
}

}.toString();

	/**
	 * Same scheme, producing 15 bytes.
	 */
	public static final String encodedC = new Object()
{
int value;

@Override public String toString()
{
final byte[] buffer = new byte[15];
value = 1319614547; buffer[0] = (byte)(value >>> 7);
value = 793482958; buffer[1] = (byte)(value >>> 11);
value = 320911805; buffer[2] = (byte)(value >>> 2);
value = 1726366900; buffer[3] = (byte)(value >>> 24);
value = 1184658085; buffer[4] = (byte)(value >>> 20);
value = -623339626; buffer[5] = (byte)(value >>> 17);
value = -884765911; buffer[6] = (byte)(value >>> 3);
value = 1867886972; buffer[7] = (byte)(value >>> 2);
value = 2061576022; buffer[8] = (byte)(value >>> 17);
value = -147536909; buffer[9] = (byte)(value >>> 15);
value = 2102574278; buffer[10] = (byte)(value >>> 1);
value = 632681744; buffer[11] = (byte)(value >>> 12);
value = 92952811; buffer[12] = (byte)(value >>> 1);
value = -148826443; buffer[13] = (byte)(value >>> 20);
value = -1676450654; buffer[14] = (byte)(value >>> 11);
return new String(buffer);
}

}.toString();

	/**
	 * Same scheme, producing 9 bytes.
	 */
	public static final String encodedD = new Object()
{
int value;

@Override public String toString()
{
final byte[] buffer = new byte[9];
value = -374223224; buffer[0] = (byte)(value >>> 10);
value = 383701776; buffer[1] = (byte)(value >>> 4);
value = -1314370339; buffer[2] = (byte)(value >>> 19);
value = 1419113217; buffer[3] = (byte)(value >>> 4);
value = -1511987943; buffer[4] = (byte)(value >>> 18);
value = 1283418552; buffer[5] = (byte)(value >>> 22);
value = 833325975; buffer[6] = (byte)(value >>> 19);
value = 1112326247; buffer[7] = (byte)(value >>> 10);
value = 213069594; buffer[8] = (byte)(value >>> 8);
return new String(buffer);
}

}.toString();

	/**
	 * Same scheme, producing 4 bytes.
	 */
	public static final String encodedE = new Object()
{
int value;

@Override public String toString()
{
final byte[] buffer = new byte[4];
// A shift of 24 leaves only the top byte of the constant, so the cast loses nothing here.
value = 1971163602; buffer[0] = (byte)(value >>> 24);
value = -1307680495; buffer[1] = (byte)(value >>> 13);
value = 1823672132; buffer[2] = (byte)(value >>> 21);
value = 1536583708; buffer[3] = (byte)(value >>> 19);
return new String(buffer);
}

}.toString();

}
