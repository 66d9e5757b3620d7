/*
 * Reflectively prints a SystemMessage's fields, replacing the parent list with its size or a null
 * note, since printing the list would print this message again without end.
 */
package com.obtezo.zuoyeshenqi.afanti.message;

import java.lang.reflect.Field;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

class SystemMessageToStringBuilder extends ReflectionToStringBuilder{
	final SystemMessage owner;
	SystemMessageToStringBuilder(SystemMessage object,Object object2){
		super(object2);
		owner = object;
	}
	@Override
	protected boolean accept(Field f) {
		return super.accept(f);
	}

	@Override
	protected Object getValue(Field f) throws IllegalAccessException {
		String fieldName = f.getName();
		if(fieldName.equals("parent")){
			if(owner.parent == null){
				return "[parent] is <null>,";
			}
			return "[parent] size:"+ owner.parent.size();
		}else{
			return super.getValue(f);
		}
	}
	
}
