/*
 * Parses one space-separated line such as "3 /a.jpg" into index 3 and path "/a.jpg"; words after
 * the second are dropped.
 */
package com.obtezo.zuoyeshenqi.afanti.service;

class ImageTask
{
	final TestCompressService service;
	int index;
	String path;

	public ImageTask(TestCompressService service, String line)
	{
		this.service = service;
		String[] parts = line.split(" ");
		this.index = Integer.parseInt(parts[0]);
		this.path = parts[1];
	}
}
