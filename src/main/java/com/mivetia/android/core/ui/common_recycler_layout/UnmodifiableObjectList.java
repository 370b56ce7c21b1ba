/*
 * Wraps a List behind the full List interface and copies it into a private ArrayList the first
 * time a method asks for a writable list, so changes land on the copy and not on the list passed
 * in. getMutableList makes that copy, sets listCopied and swaps wrappedList to the copy, so every
 * later call sees the copy. Until then, reads go straight to the caller's list and show any
 * changes the caller makes to it. Each method first offers its arguments to PatchProxy.proxy and
 * returns that result when isSupported is set. Each method wraps its body in AppMethodBeat.i and
 * AppMethodBeat.o with one id per method.
 */
package com.mivetia.android.core.ui.common_recycler_layout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class UnmodifiableObjectList<T> implements List<T> {
    /**
     * Passed to every PatchProxy.proxy call in this class; no code here assigns it.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Becomes true on the first unpatched getMutableList call and is never reset, so the copy is
     * made at most once per wrapper.
     */
    private boolean listCopied = false;

    // Reads are only performed from this list.
    private List<T> wrappedList;

    /**
     * Keeps the given reference without copying, so an empty list is accepted and only null is
     * rejected. The AppMethodBeat.o call before the throw keeps the entry and exit markers paired
     * on the failure path too.
     */
    public UnmodifiableObjectList(List<T> list) {
        AppMethodBeat.i(20118);
        if (list == null) {
            RuntimeException exception = new RuntimeException("ListWrapper: Empty list not allowed here.");
            AppMethodBeat.o(20118);
            throw exception;
        }
        wrappedList = list;
        AppMethodBeat.o(20118);
    }

    // Return a mutable version of the underlying list.
    // If called for the first time, this will create it.
    private List<T> getMutableList() {
        AppMethodBeat.i(20119);
        // When the proxy reports isSupported, its list is returned and neither the copy nor
        // listCopied is touched.
        PatchProxyResult result = PatchProxy.proxy(new Object[0],this,patchRedirect,false,5866,new Class[0],List.class);
        if(result.isSupported){
            List list = (List)result.result;
            AppMethodBeat.o(20119);
            return list;
        }else if (listCopied) {
            AppMethodBeat.o(20119);
            return wrappedList;
        } else {
            // First mutation operation.  Copy the list.
            wrappedList = new ArrayList<>(wrappedList);
            listCopied = true;
            AppMethodBeat.o(20119);
            return wrappedList;
        }
    }

    @Override
    public int size() {
        AppMethodBeat.i(20120);
        PatchProxyResult result = PatchProxy.proxy(new Object[0],this,patchRedirect,false,5867,new Class[0],Integer.TYPE);
        if(result.isSupported){
            int size = (Integer)result.result;
            AppMethodBeat.o(20120);
            return size;
        }else{
            // Reads wrappedList directly and never forces a copy; before any write it reports the
            // current size of the caller's list.
            int size = wrappedList.size();
            AppMethodBeat.o(20120);
            return size;
        }

    }

    @Override
    public boolean isEmpty() {
        AppMethodBeat.i(20121);
        PatchProxyResult result = PatchProxy.proxy(new Object[0],this,patchRedirect,false,5868,new Class[0],Boolean.TYPE);
        if(result.isSupported){
            boolean empty = (Boolean)result.result;
            AppMethodBeat.o(20121);
            return empty;
        }else{
            boolean empty = wrappedList.isEmpty();
            AppMethodBeat.o(20121);
            return empty;
        }

    }

    @Override
    public boolean contains(Object o) {
        AppMethodBeat.i(20122);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o},this,patchRedirect,false,5869,new Class[]{Object.class},Boolean.TYPE);
        if(result.isSupported){
            boolean contains = (Boolean)result.result;
            AppMethodBeat.o(20122);
            return contains;
        }else{
            // Goes through getMutableList, so even this lookup triggers the one-time copy; after
            // that the caller's list is no longer consulted.
            boolean contains = getMutableList().contains(o);
            AppMethodBeat.o(20122);
            return contains;
        }

    }

    @Override
    public Iterator<T> iterator() {
        AppMethodBeat.i(20123);
        PatchProxyResult result = PatchProxy.proxy(new Object[0],this,patchRedirect,false,5870,new Class[0],Iterator.class);
        if(result.isSupported){
            Iterator iterator = (Iterator)result.result;
            AppMethodBeat.o(20123);
            return iterator;
        }else{
            // Iterates the copy, so Iterator.remove edits this wrapper's list and not the
            // caller's; changing the wrapper during iteration triggers the usual ArrayList
            // fail-fast ConcurrentModificationException.
            Iterator<T> iterator = getMutableList().iterator();
            AppMethodBeat.o(20123);
            return iterator;
        }

    }

    @Override
    public Object[] toArray() {
        AppMethodBeat.i(20124);
        PatchProxyResult result = PatchProxy.proxy(new Object[0],this,patchRedirect,false,5871,new Class[0],Object[].class);
        if(result.isSupported){
            Object[] array = (Object[])result.result;
            AppMethodBeat.o(20124);
            return array;
        }else{
            // Builds the array from whichever list wrappedList holds at that moment, without
            // forcing a copy.
            Object[] array = wrappedList.toArray();
            AppMethodBeat.o(20124);
            return array;
        }

    }

    @Override
    public <T1> T1[] toArray(T1[] array) {
        AppMethodBeat.i(20125);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{array},this,patchRedirect,false,5872,new Class[]{Object[].class},Object[].class);
        if(result.isSupported){
            Object[] patched = (Object[])result.result;
            AppMethodBeat.o(20125);
            return (T1[])patched;
        }else{
            // Follows the List.toArray contract: the given array is filled if it is large enough,
            // otherwise a new array of the same runtime type is allocated.
            T1[] filled = wrappedList.toArray(array);
            AppMethodBeat.o(20125);
            return filled;
        }

    }

    @Override
    public boolean add(T object) {
        AppMethodBeat.i(20126);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{object},this,patchRedirect,false,5873,new Class[]{Object.class},Boolean.TYPE);
        if(result.isSupported){
            boolean added = (Boolean)result.result;
            AppMethodBeat.o(20126);
            return added;
        }else{
            // First write, worked through: for a caller list of three items, this copies all three
            // into a new ArrayList and appends there. The caller's list stays at three items while
            // size() now reports four.
            boolean added = getMutableList().add(object);
            AppMethodBeat.o(20126);
            return added;
        }

    }

    @Override
    public boolean remove(Object o) {
        AppMethodBeat.i(20127);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o},this,patchRedirect,false,5874,new Class[]{Object.class},Boolean.TYPE);
        if(result.isSupported){
            boolean removed = (Boolean)result.result;
            AppMethodBeat.o(20127);
            return removed;
        }else{
            boolean removed = getMutableList().remove(o);
            AppMethodBeat.o(20127);
            return removed;
        }

    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        AppMethodBeat.i(20128);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{collection},this,patchRedirect,false,5875,new Class[]{Collection.class},Boolean.TYPE);
        if(result.isSupported){
            boolean containsAll = (Boolean)result.result;
            AppMethodBeat.o(20128);
            return containsAll;
        }else{
            // Read-only check against wrappedList; it does not force a copy.
            boolean containsAll = wrappedList.containsAll(collection);
            AppMethodBeat.o(20128);
            return containsAll;
        }

    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        AppMethodBeat.i(20129);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{collection},this,patchRedirect,false,5876,new Class[]{Collection.class},Boolean.TYPE);
        if(result.isSupported){
            boolean changed = (Boolean)result.result;
            AppMethodBeat.o(20129);
            return changed;
        }else{
            // Returns true only if the copy changed; an empty collection adds nothing but still
            // forces the copy.
            boolean changed = getMutableList().addAll(collection);
            AppMethodBeat.o(20129);
            return changed;
        }

    }

    @Override
    public boolean addAll(int index, Collection<? extends T> collection) {
        AppMethodBeat.i(20130);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index),collection},this,patchRedirect,false,5877,new Class[]{Integer.TYPE,Collection.class},Boolean.TYPE);
        if(result.isSupported){
            boolean changed = (Boolean)result.result;
            AppMethodBeat.o(20130);
            return changed;
        }else{
            // ArrayList checks that index is within 0..size() and throws IndexOutOfBoundsException
            // otherwise. The copy is made before that check, so even a failing call leaves
            // listCopied set.
            boolean changed = getMutableList().addAll(index, collection);
            AppMethodBeat.o(20130);
            return changed;
        }

    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        AppMethodBeat.i(20131);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{collection},this,patchRedirect,false,5878,new Class[]{Collection.class},Boolean.TYPE);
        if(result.isSupported){
            boolean changed = (Boolean)result.result;
            AppMethodBeat.o(20131);
            return changed;
        }else{
            // removeAll and retainAll both work on the copy and return whether it changed.
            boolean changed = getMutableList().removeAll(collection);
            AppMethodBeat.o(20131);
            return changed;
        }

    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        AppMethodBeat.i(20132);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{collection},this,patchRedirect,false,5879,new Class[]{Collection.class},Boolean.TYPE);
        if(result.isSupported){
            boolean changed = (Boolean)result.result;
            AppMethodBeat.o(20132);
            return changed;
        }else{
            boolean changed = getMutableList().retainAll(collection);
            AppMethodBeat.o(20132);
            return changed;
        }

    }

    @Override
    public void clear() {
        AppMethodBeat.i(20133);
        // For void methods the proxy result serves only as a flag: when isSupported is set,
        // nothing below runs.
        if(PatchProxy.proxy(new Object[0],this,patchRedirect,false,5880,new Class[0],Void.TYPE).isSupported){
            AppMethodBeat.o(20133);
        }else{
            // Empties only the copy; the caller's original list keeps its items.
            getMutableList().clear();
            AppMethodBeat.o(20133);
        }

    }

    @Override
    public T get(int index) {
        AppMethodBeat.i(20134);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)},this,patchRedirect,false,5881,new Class[]{Integer.TYPE},Object.class);
        if(result.isSupported){
            Object element = result.result;
            AppMethodBeat.o(20134);
            return (T) element;
        }else{
            // Reads without copying; an index outside 0..size()-1 throws from the underlying list.
            T element = wrappedList.get(index);
            AppMethodBeat.o(20134);
            return element;
        }

    }

    @Override
    public T set(int index, T object) {
        AppMethodBeat.i(20135);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index),object},this,patchRedirect,false,5882,new Class[]{Integer.TYPE,Object.class},Object.class);
        if(result.isSupported){
            Object previous = result.result;
            AppMethodBeat.o(20135);
            return (T)previous;
        }else{
            // Returns the element that was at index in the copy before it was replaced.
            T previous = getMutableList().set(index, object);
            AppMethodBeat.o(20135);
            return previous;
        }

    }

    @Override
    public void add(int index, T object) {
        AppMethodBeat.i(20136);
        if(PatchProxy.proxy(new Object[]{new Integer(index),object},this,patchRedirect,false,5883,new Class[]{Integer.TYPE,Object.class},Void.TYPE).isSupported){
            AppMethodBeat.o(20136);
        }else{
            getMutableList().add(index, object);
            AppMethodBeat.o(20136);
        }

    }

    @Override
    public T remove(int index) {
        AppMethodBeat.i(20137);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)},this,patchRedirect,false,5884,new Class[]{Integer.TYPE},Object.class);
        if(result.isSupported){
            Object removed = result.result;
            AppMethodBeat.o(20137);
            return (T)removed;
        }else{
            // The int parameter selects this overload, which removes by position, while
            // remove(Object) removes the first equal element. For example, with List<Integer>,
            // remove(2) drops the third item, not the value 2.
            T removed = getMutableList().remove(index);
            AppMethodBeat.o(20137);
            return removed;
        }

    }

    @Override
    public int indexOf(Object o) {
        AppMethodBeat.i(20138);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o},this,patchRedirect,false,5885,new Class[]{Object.class},Integer.TYPE);
        if(result.isSupported){
            int index = (Integer)result.result;
            AppMethodBeat.o(20138);
            return index;
        }else{
            // indexOf and lastIndexOf read without copying and return -1 when no element equals o.
            int index = wrappedList.indexOf(o);
            AppMethodBeat.o(20138);
            return index;
        }

    }

    @Override
    public int lastIndexOf(Object o) {
        AppMethodBeat.i(20139);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o},this,patchRedirect,false,5886,new Class[]{Object.class},Integer.TYPE);
        if(result.isSupported){
            int index = (Integer)result.result;
            AppMethodBeat.o(20139);
            return index;
        }else{
            int index = wrappedList.lastIndexOf(o);
            AppMethodBeat.o(20139);
            return index;
        }

    }

    @Override
    public ListIterator<T> listIterator() {
        AppMethodBeat.i(20140);
        PatchProxyResult result = PatchProxy.proxy(new Object[0],this,patchRedirect,false,5887,new Class[0],ListIterator.class);
        if(result.isSupported){
            ListIterator iterator = (ListIterator)result.result;
            AppMethodBeat.o(20140);
            return iterator;
        }else{
            // Like iterator(), this works on the copy, so set and add through the ListIterator
            // change this wrapper.
            ListIterator<T> iterator = getMutableList().listIterator();
            AppMethodBeat.o(20140);
            return iterator;
        }

    }

    @Override
    public ListIterator<T> listIterator(int index) {
        AppMethodBeat.i(20141);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)},this,patchRedirect,false,5888,new Class[]{Integer.TYPE},ListIterator.class);
        if(result.isSupported){
            ListIterator iterator = (ListIterator)result.result;
            AppMethodBeat.o(20141);
            return iterator;
        }else{
            // index may range from 0 to size() inclusive; passing size() starts the iterator after
            // the last element.
            ListIterator<T> iterator = getMutableList().listIterator(index);
            AppMethodBeat.o(20141);
            return iterator;
        }

    }

    @Override
    public List<T> subList(int start, int end) {
        AppMethodBeat.i(20142);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(start),new Integer(end)},this,patchRedirect,false,5889,new Class[]{Integer.TYPE,Integer.TYPE},List.class);
        if(result.isSupported){
            List list = (List)result.result;
            AppMethodBeat.o(20142);
            return list;
        }else{
            // Returns a view backed by the copy, from start inclusive to end exclusive; for
            // example, subList(1, 3) of five items holds items 1 and 2. Writes through the view
            // change this wrapper. A structural change made directly on the wrapper afterwards
            // makes the view unusable.
            List<T> list = getMutableList().subList(start, end);
            AppMethodBeat.o(20142);
            return list;
        }

    }
}
