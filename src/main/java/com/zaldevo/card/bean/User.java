package com.zaldevo.card.bean;

/**
 * Every field is static, so the whole process shares one profile.
 */
public class User {

	public static byte[] image;

	public static String id;// 学号

	public static String name;// 姓名

	public static String sex;// 性别

	public static String nativePlace;// 籍贯

	public static String school;// 学校

	public static String age;// 年龄

	public static String experience;// 工作经验

	public static String education;// 学历

	public static String phone;// 手机号码

	public static String email;// 邮箱地址

	public static String selfIntroduction;// 自我介绍

	public static String subject;// 所学专业

	public static String schoolYear;// 毕业届数
}
