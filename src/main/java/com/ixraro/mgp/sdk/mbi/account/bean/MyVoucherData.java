/*
 * One page of voucher results. isLastPage tells the caller whether another page exists, and list
 * stays null until setList is called.
 */
package com.ixraro.mgp.sdk.mbi.account.bean;

import java.util.List;

// JSON keys (parsed in CyNetwork, under "data"): firstPage, lastPage, pages, total, list
public class MyVoucherData {
	private boolean firstPage;
	private boolean lastPage;
	private int pages;
	private int total;
	/**
	 * The list reference is stored and returned as given, so changes made through it show through
	 * getList.
	 */
	private List<MyVoucher> list;

	public void setFirstPage(boolean firstPage) {
		this.firstPage = firstPage;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<MyVoucher> getList() {
		return list;
	}

	public void setList(List<MyVoucher> list) {
		this.list = list;
	}
}
