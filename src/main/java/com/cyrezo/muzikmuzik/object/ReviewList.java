/*
 * Holds one review as final fields set once in the constructor.
 */
package com.cyrezo.muzikmuzik.object;

public class ReviewList 
{
	private final String commentator;
	private final String commentDate;
	/**
	 * The rating is a boxed Float, so it may be null, and unboxing a null getRating result into a
	 * float throws NullPointerException.
	 */
	private final Float rating;
	private final String comment;
	
	public ReviewList(String commentator, String commentDate, Float rating, String comment)
	{
		this.commentator = commentator;
		this.commentDate = commentDate;
		this.rating = rating;
		this.comment = comment;
	}
	
	public String getCommentator()
	{
		return this.commentator;
	}
	
	public String getCommentDate()
	{
		return this.commentDate;
	}
	
	public Float getRating()
	{
		return this.rating;
	}
	
	public String getComment()
	{
		return this.comment;
	}
}
