/*
 * Holds one record that Gson reads from lower-case JSON keys (id, judul, artist, album, size,
 * harga, path, category, pathCover), each returned by a getter.
 */
package com.cyrezo.muzikmuzik.object;

import com.google.gson.annotations.SerializedName;

public class LaguDetailObject
{
	@SerializedName("id")
	public int id;
	
	@SerializedName("judul")
	public String judul;
	
	@SerializedName("artist")
	public String artist;
	
	@SerializedName("album")
	public String album;
	
	/**
	 * size and harga are strings, so Gson stores them as text and callers must parse them before
	 * comparing numerically.
	 */
	@SerializedName("size")
	public String size;
	
	@SerializedName("harga")
	public String harga;
	
	@SerializedName("path")
	public String path;
	
	/**
	 * category is an int, unlike the string fields; a missing key leaves 0.
	 */
	@SerializedName("category")
	public int category;
	
	@SerializedName("pathCover")
	public String pathCover;
	
	public int getId()
	{
		return id;
	}
	
	public String getJudul()
	{
		return judul;
	}
	
	public String getArtist()
	{
		return artist;
	}
	
	public String getAlbum()
	{
		return album;
	}
	
	public String getSize()
	{
		return size;
	}
	
	public String getHarga()
	{
		return harga;
	}
	
	public String getPath()
	{
		return path;
	}
	
	public String getPathCover()
	{
		return pathCover;
	}
	
	public int getCategory()
	{
		return category;
	}
}
