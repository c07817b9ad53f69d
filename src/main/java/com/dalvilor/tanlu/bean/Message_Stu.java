/*
 * Empty class with no fields or methods; only its type is usable.
 */
package com.dalvilor.tanlu.bean;

public class Message_Stu
{
}
