/*
 * Queue contract over Collection, with paired methods to insert, remove the head and inspect the
 * head.
 */
package com.evrovan.gamecenter.sdk.download.gamedownload;

import java.util.Collection;

public interface Queue<E> extends Collection<E> {
	public boolean add(E e) ;//添加单个元素到队列

	public boolean offer(E e);//添加单个元素到队列
    
    public E remove();//删除第一个元素并返回

    public E poll();//删除第一个元素并返回

    public E element();//返回第一个元素

    public E peek();//返回第一个元素
}
