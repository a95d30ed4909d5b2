/*
 * Carries the metadata of the book the viewer opens and lets it cross Android component boundaries
 * as a Parcelable. One shared instance comes from getInstance and is filled through setters. To
 * send it, writeToParcel writes all sixteen fields, and CREATOR rebuilds a fresh object by reading
 * them back in the same order through readFromParcel. The rebuilt object is distinct from the
 * shared instance, so a receiver sees the values only through the object it was handed.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class ViewerBookInfoVO implements Parcelable
{
	/** 책의 고유 번호 */
	private int bookKey;
	/** 도서 바코드 */
	private String barCode;
	/** 순차 바코드 */
	private String seqBarCode;
	/** 사용자 ID */
	private String userId;
	/** 대출 아이디 */
	private String borrowId;
	/** DRM 타입 */
	private String drmType;
	/** 책의 타입 */
	private String type;
	/** 루트 경로 */
	private String rootPath;
	/** 장르 */
	private String genre;
	/** 출판사 */
	private String publisher;
	/** 작가 */
	private String author;
	/** 책 제목 */
	private String title;
	/** 전체 페이지 */
	private long totalPage;
	/** 도서 관 코드 */
	private String libraryCode;
	/** DRM 호스트 */
	private String drmHost;
	/** 도서 용도 */
	private String education;
	
	/**
	 * The holder class is initialized on the first call, so the shared object is created lazily
	 * and, by the JVM's class-initialization guarantee, exactly once. Every caller gets the same
	 * mutable object, and a setter called anywhere is visible to all of them.
	 */
	public static ViewerBookInfoVO getInstance()
	{
		return InitReadCompleteParseResultVOClassHolder.instance;
	}
	
	/**
	 * <pre>
	 * 생성자 private로 선언하여 외부클래스에서 객체를 생성할 수 없게 한다.
	 * class loading시에 JVM내부적으로 싱글톤 생성이 보장된다.
	 * 주의 : access modifier가 private 일때는 Parcel에서 접근을 못해 객체생성을 못한다.
	 * 해결 : CREATOR에서 readFromParcel()함수를 호출후에 객체를 리턴.
	 * </pre>
	 */
	private ViewerBookInfoVO(Parcel in)
	{
		readFromParcel(in);
	}

	/**
	 * Used only by the holder to build the shared instance; the fields start at Java defaults,
	 * which are null for the strings and zero for the key and page count.
	 */
	private ViewerBookInfoVO()
	{
		
	}
	
	public int describeContents()
	{
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		// The order and types here must match readFromParcel exactly: an int, eleven strings, a
		// long, then three strings. Adding, removing or moving a field on one side only shifts
		// every later read and leaves the rebuilt object garbled.
		dest.writeInt(bookKey);
		dest.writeString(barCode);
		dest.writeString(seqBarCode);
		dest.writeString(userId);
		dest.writeString(borrowId);
		dest.writeString(drmType);
		dest.writeString(type);
		dest.writeString(rootPath);
		dest.writeString(genre);
		dest.writeString(publisher);
		dest.writeString(author);
		dest.writeString(title);
		dest.writeLong(totalPage);
		dest.writeString(libraryCode);
		dest.writeString(drmHost);
		dest.writeString(education);
	}

	// Unparcel
	public void readFromParcel(Parcel in)
	{
		// read the parcel and save values to class fields
		bookKey = in.readInt();
		barCode = in.readString();
		seqBarCode = in.readString();
		userId = in.readString();
		borrowId = in.readString();
		drmType = in.readString();
		type = in.readString();
		rootPath = in.readString();
		genre = in.readString();
		publisher = in.readString();
		author = in.readString();
		title = in.readString();
		totalPage = in.readLong();
		libraryCode = in.readString();
		drmHost = in.readString();
		education = in.readString();
	}

	// Parcel에서 객체를 생성하는 CREATOR
	public static final Parcelable.Creator<ViewerBookInfoVO> CREATOR = new Parcelable.Creator<ViewerBookInfoVO>()
	{
		public ViewerBookInfoVO[] newArray(int size)
		{
			return new ViewerBookInfoVO[size];
		}

		// Builds a new object through the private Parcel constructor instead of returning the
		// singleton, so the receiving side holds its own separate instance.
		public ViewerBookInfoVO createFromParcel(Parcel source)
		{
			return new ViewerBookInfoVO(source);
		}
	};

	// Singleton Design Pattern with Holder class Pattern.
	private static final class InitReadCompleteParseResultVOClassHolder
	{
		private static final ViewerBookInfoVO instance = new ViewerBookInfoVO();
	}

	public int getBookKey()
	{
		return bookKey;
	}

	public void setBookKey(int bookKey)
	{
		this.bookKey = bookKey;
	}

	public String getBarCode()
	{
		return barCode;
	}

	public void setBarCode(String barCode)
	{
		this.barCode = barCode;
	}

	public String getSeqBarCode()
	{
		return seqBarCode;
	}

	public void setSeqBarCode(String seqBarCode)
	{
		this.seqBarCode = seqBarCode;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getBorrowId()
	{
		return borrowId;
	}

	public void setBorrowId(String borrowId)
	{
		this.borrowId = borrowId;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getDrmType()
	{
		return drmType;
	}

	public void setDrmType(String drmType)
	{
		this.drmType = drmType;
	}

	public String getRootPath()
	{
		return rootPath;
	}

	public void setRootPath(String rootPath)
	{
		this.rootPath = rootPath;
	}

	public String getGenre()
	{
		return genre;
	}

	public void setGenre(String genre)
	{
		this.genre = genre;
	}

	public String getPublisher()
	{
		return publisher;
	}

	public void setPublisher(String publisher)
	{
		this.publisher = publisher;
	}

	public String getAuthor()
	{
		return author;
	}

	public void setAuthor(String author)
	{
		this.author = author;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public long getTotalPage()
	{
		return totalPage;
	}

	public void setTotalPage(long _totalPage)
	{
		this.totalPage = _totalPage;
	}

	public String getLibraryCode()
	{
		return libraryCode;
	}

	public void setLibraryCode(String libraryCode)
	{
		this.libraryCode = libraryCode;
	}

	public String getDrmHost()
	{
		return drmHost;
	}

	public void setDrmHost(String drmHost)
	{
		this.drmHost = drmHost;
	}

	public String getEducation()
	{
		return education;
	}

	public void setEducation(String education)
	{
		this.education = education;
	}
}
