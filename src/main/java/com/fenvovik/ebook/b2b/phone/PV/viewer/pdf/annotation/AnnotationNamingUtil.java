package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.annotation;

import java.io.File;

/**
 * Builds annotation file paths from a root path and a prefix. The prefix is recomputed in the
 * constructor and in setDatas.
 */
public class AnnotationNamingUtil
{

	private String mUserAccount = ""; 										// 사용자 계정

	private String mBarcode = ""; 											// 바코드

	private String mSubBarcode = ""; 										// 서브 바코드

	private String mMimeType = ""; 											// 확장자

	private String mRootPath = ""; 											// 파일이 저장될 경로

	private int mNamingType = 0; 											// 파일명 생성 타입

	private String preFileName = ""; 										// 생성될 파일명 앞부분

	// 생성자.
	public AnnotationNamingUtil(String _rootPath, int _namingType)
	{
		mRootPath = _rootPath;
		mNamingType = _namingType;

		// The account is still empty here, so type 1 takes its prefix from the last segment of the
		// root path.
		setViewerFileName();
	}

	// 추가 파라메터 셋.
	public void setDatas(String _userAccount, String _barcode, String _subbarcode, String _mimetype)
	{
		mUserAccount = _userAccount;
		mBarcode = _barcode;
		mSubBarcode = _subbarcode;
		mMimeType = _mimetype;

		setViewerFileName();
	}

	// 생성될 파일명을 붙여서 리턴
	public String getAnnotationBookmarkFilePath()
	{
		// An empty prefix yields plain "bookmark.flk". Otherwise the result is
		// "<prefix>_bookmark.flk".
		return mRootPath + File.separator + AnnotationStringUtil.addUnderBar(preFileName, "bookmark.flk");
	}

	public String getAnnotationBookmarkHistoryFilePath()
	{
		return mRootPath + File.separator + AnnotationStringUtil.addUnderBar(preFileName, "bookmarkhistory.flk");
	}

	public String getReadPositionFilePath()
	{
		return mRootPath + File.separator + AnnotationStringUtil.addUnderBar(preFileName, "readposition.flk");
	}

	// 파일명을 셋팅
	private void setViewerFileName()
	{

		switch (mNamingType)
		{
			case 0:
				preFileName = "";
				break;

			case 1:
				// 사용자 계정이 없는 경우 바로 file 명에서 파일명을 가져와서 사용한다.
				if (mUserAccount == null || mUserAccount.trim().length() == 0)
				{
					// For example, root "/a/book.pdf" with mime "pdf" gives the prefix "book_pdf".
					// With mime "" it gives "book_".
					preFileName = AnnotationStringUtil.addUnderBar(AnnotationStringUtil.getFileName(mRootPath), mMimeType);
				}
				else
				{
					// subbarcode가 있으면 subbarcode를 사용한다.
					if (mSubBarcode != null && mSubBarcode.trim().length() != 0)
					{
						preFileName = AnnotationStringUtil.addUnderBar(mSubBarcode, mMimeType);
					}
					else
					{
						preFileName = AnnotationStringUtil.addUnderBar(mBarcode, mMimeType);
					}
				}

				break;

			// Any other naming type leaves the prefix as it was.
			default:

				break;
		}
	}

}
