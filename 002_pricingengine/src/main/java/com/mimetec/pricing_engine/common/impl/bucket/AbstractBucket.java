/*
 * Keeps items in an insertion-ordered set that is re-sorted on demand by a replaceable comparator,
 * and calls the addItemValues, subtractItemValues, addBucketValues and recalculate hooks so that
 * derived totals follow every change to membership. Single adds go through offer and may sort
 * straight away. Bulk calls usually defer sorting to one pass at the end. The head methods
 * (remove, poll, element, peek) read the first item in the current set order, so their result
 * depends on the last sort.
 */
package com.mimetec.pricing_engine.common.impl.bucket;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractBucket<T> implements Bucket<T> {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractBucket.class);

	/**
	 * LinkedHashSet iterates in insertion order, which lets sort() hold the comparator order by
	 * re-inserting the items.
	 */
	private Set<T> bucketSet;
	
	protected Comparator<T> comparator;

	public AbstractBucket(Comparator<T> comparator, int initialSize) {
		this.comparator = comparator;
		createSet(initialSize);
	}

	public AbstractBucket(Comparator<T> comparator, final List<T> inputList) {
		this.comparator = comparator;
		// Duplicates in inputList collapse into one entry, and unlike offer, no item values are
		// added for these items here.
		bucketSet = new LinkedHashSet<T>(inputList);
	}

	protected void createSet(int initialSize) {
		bucketSet = new LinkedHashSet<T>(initialSize);

	}
	
	public Comparator<T> comparator() {
		return comparator;
	}
	
	@Override
	public void setComparator(Comparator<T> comparator) {
		this.comparator = comparator;
	}
	
	/**
	 * Differs from setComparator, which only stores the comparator and leaves the current order
	 * untouched.
	 */
	@Override
	public void applyComparator(Comparator<T> comparator) {
		this.comparator = comparator;
		sort();
	}
		
	@Override
	public int size() {
		return bucketSet.size();
	}

	@Override
	public boolean isEmpty() {
		return bucketSet.isEmpty();
	}
	
	@Override
	public boolean contains(Object o) {
		return bucketSet.contains(o);
	}

	@Override
	public Iterator<T> iterator() {
		return bucketSet.iterator();
	}
		
	@Override
	public Object[] toArray() {
		return bucketSet.toArray();
	}

	@Override
	public <T> T[] toArray(T[] a) {
		return bucketSet.toArray(a);
	}

    @Override 
    public boolean remove(Object o) {
    	return remove(o, true);
    }
    
    @Override 
    public boolean remove(Object o, boolean sort) {
		try {
			@SuppressWarnings("unchecked")
			T item = (T) o;
			// Values are subtracted and the set re-sorted only when the item was actually present.
			boolean removed = bucketSet.remove(item);
			if (removed) {
				subtractItemValues(item);
				if (sort) {
			    	sort();
				}
			}
			return removed;
		}
		catch (ClassCastException ex) {
			SecureLogger.warn(LOGGER, "[removeObject] Invalid Class:{}, error:{}", o, ex);
			return false;
		}

    	
    }

	@Override
	public boolean containsAll(Collection<?> c) {
		return bucketSet.containsAll(c);
	}

	@Override
	public boolean addBucket(Bucket<T> otherBucket) {
		return addBucket(otherBucket, false);
	}

	protected boolean addBucket(Bucket<T> otherBucket, boolean sort) {
		boolean changed = false;
		if (otherBucket != null) {
			// Adding the other bucket's totals in one step is only correct when none of its items
			// were already here. For example, merging {a,b} into {b} skips b, so the code
			// recalculates everything instead of counting b twice.
			boolean recalculate = false;
			for (T item : otherBucket) {
				if (bucketSet.add(item)) {
					changed = true;
				}
				else {
					recalculate = true;
				}
			}
			if (recalculate) {
				recalculate();
			}
			else {
				addBucketValues(otherBucket);
			}
			// No sort is needed when nothing new was added.
			if (sort && changed) {
					sort();
			}

		}
		return changed;
	}
	
	
	protected abstract void addBucketValues(final Bucket<T> otherBucket);
	
	@Override
	public boolean addAll(Collection<? extends T> c) {
		boolean changed = false;
		if (c instanceof Bucket) {
			// A Bucket argument is merged without sorting, while a plain collection is sorted
			// below if anything changed.
			return  addBucket((Bucket) c);
		}
		else {
			if (c != null) {
				for (T item : c) {
					changed |= offer(item, false); 
				}
			}
		}
		if (changed) {
			sort();
		}
		return changed;
	}

    @Override
    public boolean removeAll(Collection<?> c) {
        // No re-sort is needed, because removing from a LinkedHashSet keeps the relative order of
        // the items that remain.
        boolean changed = false; 
        if (c != null) {
	        for (Object o : c) {
	        	try {
	        		@SuppressWarnings("unchecked")
					T item = (T) o;
	        		boolean removed = bucketSet.remove(item);
	        		changed |= removed;
	        		if (removed) {
	        			subtractItemValues(item);
	        		}
	        	}
	    		catch (ClassCastException ex) {
	    			SecureLogger.warn(LOGGER, "[removeObject] Invalid Class:{}, error:{}", o, ex);
	    		}
	        }
        }

		return changed;
    }

    @Override
	public boolean retainAll(Collection<?> c) {
    	boolean changed = false;
		// When c already holds every item, nothing would be dropped, so the set and its totals
		// stay as they are.
		if(c != null && !c.containsAll(bucketSet)) {
			changed = true;
			Collection<T> tmpSet = bucketSet;
			// Rebuilds the set from the old members found in c, in c's iteration order, then
			// recalculates the totals and restores comparator order.
			createSet(c.size());
			for (Object o : c) {
				if (tmpSet.contains(o)) {
		        	try {
		        		@SuppressWarnings("unchecked")
						T item = (T) o;
		        		bucketSet.add(item);
		        	}
		    		catch (ClassCastException ex) {
		    			LOGGER.warn("[removeObject] Invalid Class:{}, error:{}", c, ex);
		    		}
				}
			}
			recalculate();
			sort();
		}
		return changed;
	}

	@Override
	public void clear() {
		bucketSet.clear();
	}
	
    @Override
	public boolean add(T t) {
		return offer(t);
	}
	
	public boolean offer(T t) {
		return offer(t, true);
	}
		
	@Override
	public boolean offer(T t, boolean sort) {
		boolean changed = false;
		// A null item is ignored and returns false, and a duplicate returns false without touching
		// the values.
		if (t != null) {
			changed = bucketSet.add(t);
			if (changed) {
				addItemValues(t);
				if (sort) {
					sort();
				}
			}
		}
		return changed;
	}
	
	@Override
	public void sort() {
		if (bucketSet.size() > 1) {
			// Copies the items into a list, sorts it, then clears the set and re-inserts the items
			// so that insertion order equals sorted order. For example, prices 5, 2, 9 become 2,
			// 5, 9. A null comparator sorts by natural ordering.
			List<T> list= new ArrayList<T>(bucketSet);
			list.sort(comparator()); 
			bucketSet.clear();
			for(T t : list) {
				bucketSet.add(t);
			}		
		}
	}

	public T remove() {
		if (bucketSet.isEmpty()) {
			throw new NoSuchElementException();
		}
		Iterator<T> i = bucketSet.iterator();
		T item = i.next();
		// Taking the head does not disturb the order of the remaining items, so no sort follows.
		bucketSet.remove(item);
		subtractItemValues(item);
		return item;
	}

	public T poll() {
		try {
		return remove();
		}
		catch (NoSuchElementException ex) {
			return null;
		}
	}

	public T element() {
		if (CollectionUtils.isEmpty(bucketSet)) {
			throw new NoSuchElementException();
		}
		Iterator<T> i = bucketSet.iterator();
		return i.next();
	}

	public T peek() {
		try {
			return element();
		}
		catch (NoSuchElementException ex) {
			return null;
		}
	}

	public Bucket<T> addFluent(T item) {
		offer(item);
		return this;
	}
	

	/**
	 * Returns the backing set itself, so changes made through it bypass the value hooks and
	 * sorting.
	 */
	public Set<T> getBucketSet() {
		return bucketSet;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() +" [bucket=" + bucketSet + "]";
	}
    
	@Override
	public boolean addAll(Collection<? extends T> c, boolean sort) {
		boolean changed = false;
		if (c instanceof Bucket) {
			return  addBucket((Bucket) c, sort);
		}
		else {
			if (c != null) {
				for (T item : c) {
					changed |= offer(item, false); 
				}
			}
		}
		if (changed && sort) {
			sort();
		}
		return changed;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		
		// Buckets are equal only when they have the exact same class and equal item sets. Set
		// equality ignores order, and the comparator plays no part.
		if ((other == null) || (getClass() != other.getClass()))
			return false;
		AbstractBucket<?> castOther = (AbstractBucket<?>) other;
		return Objects.equals(bucketSet, castOther.bucketSet);
	
	}

	@Override
	public int hashCode() {
		return Objects.hash(bucketSet);
	}
	

}
